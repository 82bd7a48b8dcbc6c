/*
 * Shows the password-reset screen: onCreateView inflates fragment_modify_pwd and binds it by hand,
 * initData reads the number, SMS code and email flag from the arguments, and initView wires the
 * title bar, eye icons, text watchers and OK button. Every listener receives this fragment, so
 * they share its fields and binding. binding must be assigned in onCreateView before initView
 * reads it, or the lateinit access throws.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.binding.FragmentModifyPwdBinding as BackupBinding
import app.data.TitleBarBinding
import app.mime.ViewUtils
import app.files2.BaseFragment
import app.login.ClickDispatcher as FragmentClickListener
import app.account.PasswordActionHandler as ModifyPwdClickAction
import app.account.ButtonEnableWatcher2 as ModifyPwdTextWatcher
import app.security.ViewFinder
import app.security.ViewFinder as ViewLookup

class ModifyPwdFragment : BaseFragment() {

    @JvmField
    var number: String = ""
    @JvmField
    var smsCode: String = ""
    var isEmail: Boolean = false

    /**
     * Both start false and this class never changes them; they are public so the handlers given
     * this fragment can reach them.
     */
    var passwordVisible = false
    var confirmVisible = false

    lateinit var binding: BackupBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_modify_pwd, container, false)
        // Binds the layout by hand; the id of the first missing view ends up in the exception
        var missingId = R.id.btn_ok
        val btnOk = ViewLookup.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btnOk != null) {
            // The root must be a LinearLayout or this cast throws; it is passed twice to the
            // binding, as root and as the content view that initView fits to the status bar.
            val root = view as LinearLayout
            missingId = R.id.et_confirm
            val etConfirm = ViewLookup.findChildViewById(R.id.et_confirm, view) as ClearableEditText?
            if (etConfirm != null) {
                missingId = R.id.et_old_pwd
                // Some views, like et_old_pwd here and iv_eye_old, ll_confirm, ll_old_pwd and
                // ll_pwd below, are only checked for presence and are not kept in the binding.
                if ((ViewLookup.findChildViewById(R.id.et_old_pwd, view) as ClearableEditText?) != null) {
                    missingId = R.id.et_pwd
                    val etPwd = ViewLookup.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                    if (etPwd != null) {
                        missingId = R.id.include_titlebar
                        val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
                        if (titleBarView != null) {
                            // The included title bar gets its own binding, which initView uses for
                            // the title text and back arrow.
                            val titleBar = TitleBarBinding.bind(titleBarView)
                            missingId = R.id.iv_eye
                            val ivEye = ViewLookup.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                            if (ivEye != null) {
                                missingId = R.id.iv_eye_confirm
                                val ivEyeConfirm = ViewLookup.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView?
                                if (ivEyeConfirm != null) {
                                    missingId = R.id.iv_eye_old
                                    if ((ViewLookup.findChildViewById(R.id.iv_eye_old, view) as AppCompatImageView?) != null) {
                                        missingId = R.id.ll_confirm
                                        if ((ViewLookup.findChildViewById(R.id.ll_confirm, view) as RelativeLayout?) != null) {
                                            missingId = R.id.ll_old_pwd
                                            if ((ViewLookup.findChildViewById(R.id.ll_old_pwd, view) as RelativeLayout?) != null) {
                                                missingId = R.id.ll_pwd
                                                if ((ViewLookup.findChildViewById(R.id.ll_pwd, view) as RelativeLayout?) != null) {
                                                    binding = BackupBinding(
                                                        root, btnOk, root, etConfirm, etPwd, titleBar, ivEye,
                                                        ivEyeConfirm
                                                    )
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails: missingId still holds the failed id, so if iv_eye is
        // absent the message gives iv_eye's resource name rather than an earlier view's.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // requireArguments throws if the fragment has no Bundle; the strings fall back to empty
        // and email to false when missing. The SMS code is read under the upper-case key SMSCODE.
        number = requireArguments().getString("number", "")
        smsCode = requireArguments().getString("SMSCODE", "")
        isEmail = requireArguments().getBoolean("email")
    }

    override fun initView() {
        // Pads the content view for the status bar before the title bar and listeners are set.
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)

        // Set title and back button
        ((binding.titleBar as TitleBarBinding).tvTitle as TextView).setText(R.string.efs_pwd_reset)
        ((binding.titleBar as TitleBarBinding).ivBack as ImageView).setOnClickListener(FragmentClickListener(2, this))

        // Each ModifyPwdClickAction gets this fragment and an index: 0 for the new-password eye, 1
        // for the confirm eye, 2 for OK below.
        ViewUtils.setOnClickAction(binding.ivEye as AppCompatImageView, ModifyPwdClickAction(this, 0))
        ViewUtils.setOnClickAction(binding.ivEyeConfirm as AppCompatImageView, ModifyPwdClickAction(this, 1))

        (binding.etPwd as ClearableEditText).addTextChangedListener(ModifyPwdTextWatcher(this, 0))
        (binding.etConfirm as ClearableEditText).addTextChangedListener(ModifyPwdTextWatcher(this, 1))

        ViewUtils.setOnClickAction(binding.btnOk as AppCompatButton, ModifyPwdClickAction(this, 2))
    }
}
