/*
 * Shows the socket firmware update screen, with the current firmware version, the pending version,
 * an upgrade message, and back and update buttons. onCreateView looks up each required child of
 * the inflated layout in turn. It builds the binding only when all of them are present; otherwise
 * it throws, naming the missing view's resource. onViewCreated reads the current values of the
 * activity-shared ShareViewModel's pendingDetail and selectedDetail once, so later changes to them
 * do not show on this screen.
 */
package app.socket.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import nav.BaseNavFragment as NavController
import app.binding.FragmentSocketNewVersionBinding as BackupBinding
import app.device.ui.ShareViewModel
import androidx.viewbinding.ViewBindings
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

class SocketNewVersionFragment : NavController() {
    /**
     * Assigned only when every looked-up view exists, and cleared in onDestroyView so the fragment
     * holds no views after its view is gone.
     */
    private var binding: BackupBinding? = null
    private val viewModel by activityViewModels<ShareViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        state: Bundle?
    ): View {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_socket_new_version, parent, false)
        // id of the view being looked up, reported if it is missing
        var id = R.id.btn_update
        // Lookups run in a fixed order, each setting id first, so this order decides which missing
        // view is reported when several are absent.
        val btnUpdate = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_update)
        if (btnUpdate != null) {
            id = R.id.fl_toolbar
            val flToolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_toolbar)
            if (flToolbar != null) {
                id = R.id.ib_back
                val ibBack = ViewBindings.findChildViewById<AppCompatImageButton>(view, R.id.ib_back)
                if (ibBack != null) {
                    id = R.id.tv_content
                    val tvContent = ViewBindings.findChildViewById<TextView>(view, R.id.tv_content)
                    if (tvContent != null) {
                        id = R.id.tv_current_version
                        val tvCurrentVersion = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_current_version)
                        if (tvCurrentVersion != null) {
                            id = R.id.tv_tip
                            // tv_tip and tv_title must exist for the layout to be accepted, but
                            // neither is stored in the binding.
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_tip) != null) {
                                id = R.id.tv_title
                                if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_title) != null) {
                                    id = R.id.tv_version
                                    val tvVersion = ViewBindings.findChildViewById<TextView>(view, R.id.tv_version)
                                    if (tvVersion != null) {
                                        id = R.id.view_icon_bg
                                        val viewIconBg = ViewBindings.findChildViewById<View>(view, R.id.view_icon_bg)
                                        if (viewIconBg != null) {
                                            // The cast comes only after every lookup has
                                            // succeeded, so a root that is not a ConstraintLayout
                                            // surfaces as ClassCastException only for an otherwise
                                            // complete layout.
                                            val layout = view as ConstraintLayout
                                            binding = BackupBinding(
                                                layout, btnUpdate, flToolbar, ibBack,
                                                tvContent, tvCurrentVersion, tvVersion, viewIconBg
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null: with btn_update present but fl_toolbar absent, id
        // is R.id.fl_toolbar and that name is reported.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the views be released while the fragment itself may stay
        // on the back stack.
        binding = null
    }

    override fun onViewCreated(v: View, state: Bundle?) {
        super.onViewCreated(v, state)
        // run makes the binding the receiver, so this@SocketNewVersionFragment is needed wherever
        // the fragment itself is meant.
        binding!!.run {
            StatusBarUtils.fitStatusBar(flToolbar)
            ibBack.setOnClickListener {
                onBackKeyPressed()
            }
            // .value is read once with no collection, so the texts reflect the ShareViewModel
            // state at view creation only.
            val ota = viewModel.pendingDetail.value
            val currentDetail = viewModel.selectedDetail.value
            // Any null in the chain (no selected detail, no params or no fwVersion) gives null,
            // which is still passed as the format argument.
            val currentVersion = currentDetail?.params?.fwVersion
            tvCurrentVersion.setText(getString(R.string.fw_version, currentVersion))
            // ota is null when no pending detail is set, and ota?.version then passes null to the
            // format.
            tvVersion.setText(getString(R.string.lot_socket_current_version, ota?.version))
            tvContent.setText(R.string.lot_socket_upgrade_message)
            // The update button passes its clicks to BackClickListener with kind 1.
            btnUpdate.setOnClickListener(BackClickListener(this@SocketNewVersionFragment, 1))
        }
    }
}
