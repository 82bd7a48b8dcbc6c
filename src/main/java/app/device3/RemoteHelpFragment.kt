/*
 * Shows the remote help screen and builds its view binding by hand. `onCreateView` must run before
 * `initView`, because `binding` is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. `initData` registers a BranchedSuspendLambda through
 * `bindOnDestroyFragment`. `initView` fits the status bar, sets the title, and routes the back
 * button, OK button and switch to their handlers.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.FragmentRemoteHelpBinding as BackupBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.ViewUtils
import app.socket.CheckChangeDispatcher
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R

class RemoteHelpFragment : BaseFragment() {

    lateinit var binding: BackupBinding
    override fun initData() {
        this.bindOnDestroyFragment(BranchedSuspendLambda(this, 4))
    }

    override fun initView() {
        val content = binding.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        (binding.titleBar.titleText as TextView).setText(R.string.me_remote_help)
        // RemoteHelpAction kind 0 goes back and kind 1 copies the code.
        ViewUtils.setOnClickAction(binding.titleBar.backButton, RemoteHelpAction(this, 0))
        ViewUtils.setOnClickAction(binding.btnOk as AppCompatButton, RemoteHelpAction(this, 1))
        (binding.switchButton as SwitchButton).setOnCheckedChangeListener(
            CheckChangeDispatcher(
                10,
                this
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is looked up in order, and `id` always holds the ID being checked at
        // that moment. When a lookup returns null, control falls through to the exception below,
        // which names exactly the view that was missing.
        val view = inflater.inflate(R.layout.fragment_remote_help, container, false)
        var id = R.id.btn_ok
        val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btnOk != null) {
            // The layout root must be a LinearLayout, otherwise this cast throws. The root is
            // passed twice, both as the root and as the content view.
            val includeTitleBar: LinearLayout = view as LinearLayout
            id = R.id.include_title_bar
            val includeTitleBar2 = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
            if (includeTitleBar2 != null) {
                val bind = TitleBarBinding.bind(includeTitleBar2)
                id = R.id.rl_info
                val rlInfo = ViewFinder.findChildViewById(R.id.rl_info, view) as LinearLayout?
                if (rlInfo != null) {
                    id = R.id.sb
                    val sb = ViewFinder.findChildViewById(R.id.sb, view) as SwitchButton?
                    if (sb != null) {
                        id = R.id.tv_code
                        val tvCode = ViewFinder.findChildViewById(R.id.tv_code, view) as TextView?
                        if (tvCode != null) {
                            id = R.id.tv_code_title
                            // The title and note views are only checked for presence and are not
                            // stored in the binding.
                            if (ViewFinder.findChildViewById<View>(R.id.tv_code_title, view) != null) {
                                id = R.id.tv_date
                                val tvDate = ViewFinder.findChildViewById(R.id.tv_date, view) as TextView?
                                if (tvDate != null) {
                                    id = R.id.tv_note
                                    if (ViewFinder.findChildViewById<View>(R.id.tv_note, view) != null) {
                                        this.binding = BackupBinding(
                                            includeTitleBar,
                                            btnOk,
                                            includeTitleBar,
                                            bind,
                                            rlInfo,
                                            sb,
                                            tvCode,
                                            tvDate
                                        )
                                        return includeTitleBar
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if rl_info is absent, `id` is still R.id.rl_info, so the message ends with
        // its full resource name in package:type/entry form.
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(
                    id
                )
            )
        )
    }
}
