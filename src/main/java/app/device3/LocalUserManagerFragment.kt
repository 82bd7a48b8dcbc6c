/*
 * Shows a screen with two user lists and a title bar offering back and create actions, and loads
 * the list data on setup and again when a launched screen returns RESULT_OK. onCreateView binds
 * the views by hand, initView configures them, and initData and onActivityResult both start the
 * same loading task through bindOnDestroyFragment.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.ui.StatusBarUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.security.ViewFinder
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.drake.brv.DefaultDecoration
import app.binding.FragmentLocalUserManagerBinding
import app.data.TitleBarBinding

class LocalUserManagerFragment : BaseFragment() {

    lateinit var binding: FragmentLocalUserManagerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_local_user_manager, container, false)
        // missingId always holds the id being looked up, so when a lookup returns null the
        // exception below names that first missing view; checks run in a fixed order and stop at
        // the first failure.
        var missingId = R.id.btn_invite
        val btnInvite = ViewFinder.findChildViewById(R.id.btn_invite, view) as AppCompatButton?
        if (btnInvite != null) {
            val root = view as LinearLayout
            missingId = R.id.include_title_bar
            val includeTitleBar = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view)
            if (includeTitleBar != null) {
                val titleBar = TitleBarBinding.bind(includeTitleBar)
                missingId = R.id.ll_empty
                val llEmpty = ViewFinder.findChildViewById(R.id.ll_empty, view) as LinearLayout?
                if (llEmpty != null) {
                    missingId = R.id.rv_admin
                    val rvAdmin = ViewFinder.findChildViewById(R.id.rv_admin, view) as RecyclerView?
                    if (rvAdmin != null) {
                        missingId = R.id.rv_guest
                        val rvGuest = ViewFinder.findChildViewById(R.id.rv_guest, view) as RecyclerView?
                        if (rvGuest != null) {
                            missingId = R.id.tv_empty_message
                            val tvEmptyMessage = ViewFinder.findChildViewById(R.id.tv_empty_message, view) as TextView?
                            if (tvEmptyMessage != null) {
                                missingId = R.id.tv_title_guest
                                // tv_title_guest must be present even though it is not passed to
                                // the binding.
                                if ((ViewFinder.findChildViewById(R.id.tv_title_guest, view) as TextView?) != null) {
                                    // The root layout is passed twice, in the first and third
                                    // positions.
                                    binding = FragmentLocalUserManagerBinding(root, btnInvite, root, titleBar, llEmpty, rvAdmin, rvGuest, tvEmptyMessage)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initData() {
        // Starts the list load with a UserListSetupKt built on this fragment; onActivityResult
        // repeats this exact call to refresh the lists.
        this.bindOnDestroyFragment(UserListSetupKt(this, null, 1))
    }


    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.b)
        binding.c.tvTitle.setText(R.string.local_user_manager)
        // TitleBarClickAction takes code 0 for the back icon and code 1 for the right-hand text.
        ViewUtils.setOnClickAction(binding.c.ivBack as ImageView, TitleBarClickAction(this, 0))

        // The right-hand text is hidden by default in the shared title bar layout only if the
        // layout says so; here it is always made visible and labelled for creating a local user.
        binding.c.tvRight.visibility = View.VISIBLE
        binding.c.tvRight.setText(R.string.local_users_create)
        ViewUtils.setOnClickAction(binding.c.tvRight as TextView, TitleBarClickAction(this, 1))

        binding.a.visibility = View.GONE
        binding.g.setText(R.string.local_users_empty)

        // Both lists get a linear layout and a DefaultDecoration configured with 8; they differ
        // only in the UserListSetup2 code, 0 here and 1 below.
        binding.e.let {
            it.linear()
            val decoration = DefaultDecoration(it.context)
            decoration.j(8)
            it.addItemDecoration(decoration)
            it.setup(UserListSetup2(this, 0))
        }

        binding.f.let {
            it.linear()
            val decoration = DefaultDecoration(it.context)
            decoration.j(8)
            it.addItemDecoration(decoration)
            it.setup(UserListSetup2(this, 1))
        }

    }





    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Any other result code, including a cancel, leaves the lists as they are.
        if (resultCode == Activity.RESULT_OK) {
            this.bindOnDestroyFragment(UserListSetupKt(this, null, 1))
        }
    }
}
