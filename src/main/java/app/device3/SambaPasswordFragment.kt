/*
 * Presents a password entry screen whose texts switch to an edit-password variant when the editPwd
 * argument is true. onCreateView binds four required views by hand, initView wires the status bar,
 * toolbar and a SambaPasswordListener for text changes, and startObserving launches SuspendTask in
 * the lifecycle scope.
 */
package app.device3

import app.binding.FragmentSambaPwdBinding
import app.data.TitleBarBinding
import app.ui.StatusBarUtils
import app.security.ViewFinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.files2.BaseFragment
import app.login.CallbackDispatcher
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.maning.pswedittextlibrary.MNPasswordEditText
import kotlinx.coroutines.launch

class SambaPasswordFragment : BaseFragment() {

    lateinit var binding: FragmentSambaPwdBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_samba_pwd, container, false)
        val root = view as ConstraintLayout
        // missingId tracks the id currently checked, so the thrown exception names the first view
        // missing from the layout.
        var missingId = R.id.et
        val et = ViewFinder.findChildViewById(R.id.et, view) as MNPasswordEditText?
        if (et != null) {
            missingId = R.id.include_titlebar
            val includeTitlebar = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view)
            if (includeTitlebar != null) {
                val titleBar = TitleBarBinding.bind(includeTitlebar)
                missingId = R.id.tv_tip
                val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView?
                if (tvTip != null) {
                    missingId = R.id.tv_title
                    val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView?
                    if (tvTitle != null) {
                        binding = FragmentSambaPwdBinding(root, root, et, titleBar, tvTip, tvTitle)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initData() {
        // requireArguments throws when the fragment was created without arguments; a missing
        // editPwd key reads as false and keeps the layout's default texts.
        if (requireArguments().getBoolean("editPwd")) {
            (binding.e as TextView).setText(R.string.samba_edit_pwd_title)
            (binding.d as TextView).setText(R.string.samba_edit_pwd_tip)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.a as ConstraintLayout)
        setupToolbar(binding.c.toolbar)
        (binding.b as MNPasswordEditText).setOnTextChangeListener(SambaPasswordListener(this))
    }

    override fun startObserving() {
        // SuspendTask gets this fragment and code 0; running on lifecycleScope cancels it when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch(block = SuspendTask(this, 0))
    }

    override fun onBackPressed(): Boolean {
        // Hides the soft keyboard on back, so it does not stay open after leaving the password
        // screen; Back itself is not consumed.
        hideKeyboard()
        return false
    }
}
