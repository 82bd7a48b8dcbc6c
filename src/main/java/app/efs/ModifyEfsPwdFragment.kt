/*
 * Builds and runs the screen that changes the EFS password. onCreateView inflates the layout and
 * looks up each required child view, building the binding or throwing if any is missing. initView
 * then wires the title bar, sets numeric input under the new password rule, and attaches
 * EfsPwdClickAction and EfsPwdTextWatcher instances. Those helpers read and write this fragment's
 * binding and its three visibility flags. observeState launches a SuspendTask in lifecycleScope,
 * and onDestroyView drops the binding so view references are not kept after the view is gone.
 */
package app.efs

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.security.ViewFinder
import app.data.TitleBarBinding
import app.device3.ClickDispatcher
import app.device3.SuspendTask
import app.ext.textLength
import app.files2.BaseFragment
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.binding.FragmentEfsModifyPwdBinding as CameraSession
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

class ModifyEfsPwdFragment : BaseFragment() {

    /**
     * Non-null only after onCreateView has found every child view and until onDestroyView. Helpers
     * use !!, so they throw outside that window.
     */
    var binding : CameraSession? = null

    /**
     * The three visibility flags are toggled by EfsPwdClickAction; true means the field was last
     * switched to plain text.
     */
    var oldPwdVisible = false

    var pwdVisible = false

    var confirmPwdVisible = false

    /**
     * Returns true only when the new, confirm, old and tip fields all hold at least one character,
     * so an empty tip keeps the submit button disabled.
     */
    fun isFormFilled (): Boolean {
        val views = binding!!
        if (views.etPwd.textLength > 0) {
            if (views.etPwd.textLength > 0) {
                if (views.etConfirm.textLength > 0) {
                    if (views.etConfirm.textLength > 0) {
                        if (views.etOldPwd.textLength > 0) {
                            if (views.etTip.textLength > 0) {
                                return true
                            }
                        }
                    }
                }
            }
        }

        return false
    }
    override fun initData() {
    }

    override fun initView() {
        val views = binding!!
        StatusBarUtils.fitStatusBar(views.content)
        val titlebar = binding!!.includeTitlebar
        titlebar.tvTitle.setText(R.string.efs_pwd_reset)
        titlebar.ivBack.setOnClickListener(ClickDispatcher(this, 5))
        titlebar.llRight.visibility = 8

        // Numeric input and these hints are set only under the new rule; otherwise the fields keep
        // their layout settings.
        if (FeatureFlags.isNewPwdRule()) {
            ViewUtils.setupNumericInput(views.etOldPwd, R.string.efs_old_pwd_hint)
            ViewUtils.setupNumericInput(views.etPwd, R.string.efs_new_pwd_hint)
            ViewUtils.setupNumericInput(views.etConfirm, R.string.login_set_password_confirm_hint)
        }

        // The indices match EfsPwdClickAction's branches. Index 3 on btnOk falls into the else
        // branch, which submits the form.
        ViewUtils.setOnClick(views.ivEye, EfsPwdClickAction(this, 0))
        ViewUtils.setOnClick(views.ivEyeOld, EfsPwdClickAction(this, 1))
        ViewUtils.setOnClick(views.ivEyeConfirm, EfsPwdClickAction(this, 2))
        views.etPwd.addTextChangedListener(EfsPwdTextWatcher(this, 0))
        views.etOldPwd.addTextChangedListener(EfsPwdTextWatcher(this, 1))
        views.etConfirm.addTextChangedListener(EfsPwdTextWatcher(this, 2))
        // Index 3 lands in the watcher's else branch, which has the same effect as the other
        // indices.
        views.etTip.addTextChangedListener(EfsPwdTextWatcher(this, 3))
        ViewUtils.setOnClick(views.btnOk, EfsPwdClickAction(this, 3))

    }

    override fun observeState () {
        // SuspendTask runs as the coroutine body in the fragment's lifecycleScope, so it is
        // cancelled when the fragment's lifecycle is destroyed.
        lifecycleScope.launch(
            block = SuspendTask(this, null, 3))
    }

    override fun onNavigateBack () {
        hideKeyboard()
    }

    override fun onCreateView (inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_efs_modify_pwd, group, false)
        // id is updated before each lookup, so when a lookup fails it names the view that was
        // being sought.
        var id = R.id.btn_ok
        // Leaves the block at the first missing child view; its id is reported below
        run {
            val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton? ?: return@run
            // The inflated root itself is the content layout and is passed twice to the binding
            // constructor.
            val content = view as LinearLayout
            id = R.id.et_confirm
            val etConfirm = ViewFinder.findChildViewById(R.id.et_confirm, view) as ClearableEditText? ?: return@run
            id = R.id.et_old_pwd
            val etOldPwd = ViewFinder.findChildViewById(R.id.et_old_pwd, view) as ClearableEditText? ?: return@run
            id = R.id.et_pwd
            val etPwd = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText? ?: return@run
            id = R.id.et_tip
            val etTip = ViewFinder.findChildViewById(R.id.et_tip, view) as ClearableEditText? ?: return@run
            id = R.id.include_titlebar
            // The title bar is found as a plain View and wrapped through TitleBarBinding.bind.
            val includeTitlebar = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            val titleBarBinding = TitleBarBinding.bind(includeTitlebar)
            id = R.id.iv_eye
            val ivEye = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_eye_confirm
            val ivEyeConfirm = ViewFinder.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_eye_old
            val ivEyeOld = ViewFinder.findChildViewById(R.id.iv_eye_old, view) as AppCompatImageView? ?: return@run
            id = R.id.ll_confirm
            // The three container layouts are only checked for presence; they are not stored in
            // the binding.
            ViewFinder.findChildViewById(R.id.ll_confirm, view) as RelativeLayout? ?: return@run
            id = R.id.ll_old_pwd
            ViewFinder.findChildViewById(R.id.ll_old_pwd, view) as RelativeLayout? ?: return@run
            id = R.id.ll_pwd
            ViewFinder.findChildViewById(R.id.ll_pwd, view) as RelativeLayout? ?: return@run

            binding = CameraSession(
                content,
                btnOk,
                content,
                etConfirm,
                etOldPwd,
                etPwd,
                etTip,
                titleBarBinding,
                ivEye,
                ivEyeConfirm,
                ivEyeOld,
            )

            // Returns only when every lookup succeeded; any failed lookup leaves the block and
            // reaches the throw below.
            return content
        }
        // getResourceName gives the full resource name of the missing view's id, and that name
        // goes into the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view references. Any later click or text callback that reaches binding!!
        // would throw.
        binding = null
    }
}
