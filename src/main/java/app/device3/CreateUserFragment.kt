/*
 * Serves one form for two jobs: creating a local device user with a name, password and
 * confirmation, or editing only the name of an existing one. initData picks the mode from the
 * "userName" and "user" arguments and, in edit mode, prefills the name and hides the password,
 * confirm and role rows. Text watchers on the three fields call updateSubmitState, which enables
 * the OK button by mode-specific length rules. The OK button's handler and submit lead to a
 * SuspendTask launched in the fragment's lifecycle scope. onCreateView must have assigned
 * `binding` before initData or initView touch any view.
 */
package app.device3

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
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentCreateUserBinding
import app.files2.BaseFragment
import app.login.ClickDispatcher
import app.login.SuspendTask
import app.mime.ViewUtils
import app.security.ViewFinder
import ui.getTextLength
import app.data.TitleBarBinding
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

class CreateUserFragment : BaseFragment() {

    /**
     * lateinit: assigned only by a successful onCreateView, and any access before that throws.
     */
    lateinit var binding: FragmentCreateUserBinding
    @JvmField var user: LocalDeviceUserModel? = null
    var userName: String? = null
    var isReady = false
    var isCreating = false
    var passwordVisible = false
    var confirmVisible = false

    override fun initData() {
        // The nullable cast makes a missing "user" argument yield null instead of throwing.
        user = requireArguments().getSerializable("user") as LocalDeviceUserModel?
        userName = requireArguments().getString("userName")
        // A non-null userName takes priority over user. In either edit case the name is prefilled
        // with the cursor placed after its last character, and the password, confirm and role rows
        // are hidden, so updateSubmitState then needs only a name.
        if (userName != null) {
            ((binding.includeTitlebar as TitleBarBinding).tvTitle as TextView).setText(R.string.me_local_edit_name_title)
            (binding.etName as ClearableEditText).setText(userName)
            (binding.etName as ClearableEditText).setSelection((binding.etName as ClearableEditText).text!!.length)
            (binding.llPwd as RelativeLayout).setVisibility(View.GONE)
            (binding.llConfirm as RelativeLayout).setVisibility(View.GONE)
            (binding.rlRole as RelativeLayout).setVisibility(View.GONE)
            (binding.tvTip as TextView).setText(R.string.me_local_edit_name_tip)
        } else {
            // `user` is non-null here by this check, and its local_account becomes the editable
            // name.
            if (user != null) {
                ((binding.includeTitlebar as TitleBarBinding).tvTitle as TextView).setText(R.string.me_local_edit_name_title)
                (binding.etName as ClearableEditText).setText(user!!.local_account)
                (binding.etName as ClearableEditText).setSelection(user!!.local_account.length)
                (binding.llPwd as RelativeLayout).setVisibility(View.GONE)
                (binding.llConfirm as RelativeLayout).setVisibility(View.GONE)
                (binding.rlRole as RelativeLayout).setVisibility(View.GONE)
                (binding.tvTip as TextView).setText(R.string.me_local_edit_name_tip)
            } else {
                ((binding.includeTitlebar as TitleBarBinding).tvTitle as TextView).setText(R.string.device_users_create)
            }
        }
    }

    override fun initView() {
        // Adjusts the root layout for the status bar height.
        StatusBarUtils.fitStatusBar(binding.content as LinearLayout)
        ((binding.includeTitlebar as TitleBarBinding).ivBack as ImageView).setOnClickListener(ClickDispatcher(29, this))
        // Both eye icons and the OK button share AccountFormHandler, told apart by modes 0, 1 and
        // 2.
        ViewUtils.setOnClickAction(binding.ivEye as AppCompatImageView, AccountFormHandler(this, 0))
        ViewUtils.setOnClickAction(binding.ivEyeConfirm as AppCompatImageView, AccountFormHandler(this, 1))

        // 监听输入框内容变化
        (binding.etName as ClearableEditText).addTextChangedListener(ChangeWatcher(this, 0))
        (binding.etPwd as ClearableEditText).addTextChangedListener(ChangeWatcher(this, 1))
        (binding.etConfirm as ClearableEditText).addTextChangedListener(ChangeWatcher(this, 2))

        ViewUtils.setOnClickAction(binding.btnOk as AppCompatButton, AccountFormHandler(this, 2))
    }

    /**
     * 检查输入
     */
    companion object {
        /** The text watchers' form (ChangeWatcher). */
        @JvmStatic
        fun updateSubmitState(fragment: CreateUserFragment) = fragment.updateSubmitState()
    }

    /**
     * Called after every text change. It recomputes the OK button's enabled state from scratch, so
     * deleting text can disable the button again.
     */
    fun updateSubmitState() {
        var enable = false
        // Create mode applies only when neither edit argument was given.
        if (userName == null && user == null) {
            if ((binding.etName as ClearableEditText).getTextLength() > 0) {
                if ((binding.etPwd as ClearableEditText).getTextLength() > 0) {
                    // "> 7" means at least 8 characters, which makes the "> 0" check above
                    // redundant. For example, "abc1234" (7 characters) keeps OK disabled, while
                    // "abc12345" (8 characters) passes, and the confirm field needs the same
                    // 8-character minimum.
                    if ((binding.etPwd as ClearableEditText).getTextLength() > 7) {
                        //确认密码
                        if ((binding.etConfirm as ClearableEditText).getTextLength() > 0) {
                            if ((binding.etConfirm as ClearableEditText).getTextLength() > 7) {
                                enable = true
                            }
                        }
                    }
                }
            }
        } else {
            // In edit mode only the name field is counted, because the password rows are hidden.
            if ((binding.etName as ClearableEditText).getTextLength() > 0) {
                enable = true
            }
        }
        (binding.btnOk as AppCompatButton).isEnabled = enable
    }

    /**
     * Hides the soft keyboard when the back action fires.
     */
    override fun onBack() {
        hideSoftInput()
    }

    override fun submit() {
        // androidx lifecycleScope cancels this coroutine when the fragment's lifecycle reaches
        // DESTROYED.
        lifecycleScope.launch(block = SuspendTask(this, null, 28))
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_create_user, group, false)
        // Every child view must exist; the first missing one is reported by its id
        var id = R.id.btn_ok
        run {
            val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton? ?: return@run
            // The root must be a LinearLayout. It is passed twice to the binding, as both the root
            // and `content`.
            val content = view as LinearLayout
            id = R.id.et_confirm
            val etConfirm = ViewFinder.findChildViewById(R.id.et_confirm, view) as ClearableEditText? ?: return@run
            id = R.id.et_name
            val etName = ViewFinder.findChildViewById(R.id.et_name, view) as ClearableEditText? ?: return@run
            id = R.id.et_pwd
            val etPwd = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText? ?: return@run
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            val includeTitlebar = TitleBarBinding.bind(titleBarView)
            id = R.id.iv_eye
            val ivEye = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView? ?: return@run
            id = R.id.iv_eye_confirm
            val ivEyeConfirm = ViewFinder.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView? ?: return@run
            id = R.id.ll_confirm
            val llConfirm = ViewFinder.findChildViewById(R.id.ll_confirm, view) as RelativeLayout? ?: return@run
            id = R.id.ll_name
            // ll_name is only checked for presence; the binding does not keep it.
            ViewFinder.findChildViewById(R.id.ll_name, view) as RelativeLayout? ?: return@run
            id = R.id.ll_pwd
            val llPwd = ViewFinder.findChildViewById(R.id.ll_pwd, view) as RelativeLayout? ?: return@run
            id = R.id.rl_role
            val rlRole = ViewFinder.findChildViewById(R.id.rl_role, view) as RelativeLayout? ?: return@run
            id = R.id.tv_role
            // tv_role is likewise required but not kept.
            ViewFinder.findChildViewById(R.id.tv_role, view) as TextView? ?: return@run
            id = R.id.tv_tip
            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? ?: return@run
            binding = FragmentCreateUserBinding(
                content, btnOk, content, etConfirm, etName, etPwd,
                includeTitlebar, ivEye, ivEyeConfirm, llConfirm, llPwd, rlRole, tvTip
            )
            return content
        }
        // For example, a layout without et_pwd fails with "Missing required view with ID:"
        // followed by a name ending in "id/et_pwd".
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
