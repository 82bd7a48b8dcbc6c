/*
 * Changes a password through three fields (old, new, confirm), each with an eye icon that toggles
 * whether its text is shown. onCreateView builds the binding by hand. initData reads an optional
 * LocalDeviceUserModel from the "user" argument, and whether that user is present decides where
 * the old password comes from and which fields isFormValid requires. The OK button checks the
 * fields, verifies the old password against the user's stored hash and saves a new hash through
 * UserStorage; SetPasswordClickHandler 3 is also attached to it.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import app.binding.SearchBarBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.login.ClickDispatcher
import app.mime.ViewUtils
import ui.Helpers as DriveOsAbi
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import ui.Helpers
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch

class ModifyLocalPasswordFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; every other method reads it.
     */
    lateinit var binding: SearchBarBinding

    // true 表示密码可见，false 表示密码隐藏
    var newPasswordVisible = false
    /**
     * Each flag starts false, matching the hidden state, and flips on each tap: oldVisible drives
     * secondEdit, newPasswordVisible drives thirdEdit and confirmVisible drives firstEdit.
     */
    var confirmVisible = false
    var oldVisible = false
    /**
     * Null when the "user" argument is absent; the OK flow then takes the old password from
     * UserStorage's cachePassword instead of from secondEdit.
     */
    var localUser: LocalDeviceUserModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // 加载布局并逐个查找必需的控件，缺失时抛出异常
        val view = inflater.inflate(R.layout.fragment_modify_local, container, false)
        // missingId is advanced before each lookup, so the exception names the first absent view;
        // for example, a layout without iv_eye_old fails with R.id.iv_eye_old's resource name.
        var missingId = R.id.btn_ok
        val actionButton = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (actionButton != null) {
            // The root is passed to the binding twice, and a root that is not a LinearLayout fails
            // this cast.
            val containerLayout = view as LinearLayout
            missingId = R.id.et_confirm
            val firstEdit = ViewFinder.findChildViewById(R.id.et_confirm, view) as ClearableEditText?
            if (firstEdit != null) {
                missingId = R.id.et_old
                val secondEdit = ViewFinder.findChildViewById(R.id.et_old, view) as ClearableEditText?
                if (secondEdit != null) {
                    missingId = R.id.et_pwd
                    val thirdEdit = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                    if (thirdEdit != null) {
                        missingId = R.id.include_titlebar
                        val titleBarView = ViewFinder.findChildViewById(R.id.include_titlebar, view) as View?
                        if (titleBarView != null) {
                            val includedBinding = TitleBarBinding.bind(titleBarView)
                            missingId = R.id.iv_eye
                            val iconNew = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                            if (iconNew != null) {
                                missingId = R.id.iv_eye_confirm
                                val iconConfirm =
                                    ViewFinder.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView?
                                if (iconConfirm != null) {
                                    missingId = R.id.iv_eye_old
                                    val iconOld =
                                        ViewFinder.findChildViewById(R.id.iv_eye_old, view) as AppCompatImageView?
                                    if (iconOld != null) {
                                        missingId = R.id.ll_old
                                        val headerLayout =
                                            ViewFinder.findChildViewById(R.id.ll_old, view) as RelativeLayout?
                                        if (headerLayout != null) {
                                            binding =
                                                SearchBarBinding(
                                                    containerLayout,
                                                    actionButton,
                                                    containerLayout,
                                                    firstEdit,
                                                    secondEdit,
                                                    thirdEdit,
                                                    includedBinding,
                                                    iconNew,
                                                    iconConfirm,
                                                    iconOld,
                                                    headerLayout,
                                                )
                                            return binding.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * requireArguments throws when the fragment has no arguments at all. With arguments but no
     * "user" entry, localUser stays null. A non-null user hides binding.relativeLayout.
     */
    override fun initData() {
        localUser =
            requireArguments().getSerializable("user") as LocalDeviceUserModel?
        if (localUser != null) {
            binding.relativeLayout.visibility = View.GONE
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.actionLayout)

        binding.titleBar.titleText.setText(R.string.me_account_password)
        binding.titleBar.backIcon.setOnClickListener(
            ClickDispatcher(
                1,
                this,
            ),
        )

        // 设置按钮的点击事件监听器

        ViewUtils.setOnClickAction(binding.thirdImage) {
            // 切换可见性状态
            oldVisible = !oldVisible

            // 根据密码可见性更新密码输入框和图标显示
            if (oldVisible) {
                // 密码可见
                binding.secondEdit.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Visible mode sets the visible-password variation on its own, without
                // TYPE_CLASS_TEXT, while hidden mode sets TYPE_CLASS_TEXT together with the
                // password variation; two taps bring the field back to the hidden type and
                // ic_hide_password.
                binding.thirdImage.setImageResource(R.drawable.icon_pwd_visible)
            } else {
                // 密码隐藏
                binding.secondEdit.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
                binding.thirdImage.setImageResource(R.drawable.ic_hide_password)
            }

            // 将光标移动到密码输入框的末尾
            binding.sizeEditMax.setSelection(binding.sizeEditMax.text.length)
        }
        // 设置按钮的点击事件监听器
        ViewUtils.setOnClickAction(binding.firstImage) {
            // 切换可见性状态
            newPasswordVisible = !newPasswordVisible

            // 根据密码可见性更新密码输入框和图标显示
            if (newPasswordVisible) {
                // 密码可见
                binding.thirdEdit.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // The caret step after this if reads sizeEditMin's own text length, so
                // setSelection always gets a valid end index.
                binding.firstImage.setImageResource(R.drawable.icon_pwd_visible)
            } else {
                // 密码隐藏
                binding.thirdEdit.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
                binding.firstImage.setImageResource(R.drawable.ic_hide_password)
            }

            // 将光标移动到密码输入框的末尾
            binding.sizeEditMin.setSelection(binding.sizeEditMin.text.length)
        }
        // 设置按钮的点击事件监听器
        ViewUtils.setOnClickAction(binding.secondImage) {
            // 切换可见性状态
            confirmVisible = !confirmVisible

            // 根据密码可见性更新密码输入框和图标显示
            if (confirmVisible) {
                // 密码可见
                binding.firstEdit.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Like the other two toggles, this one changes only the input type and icon, never
                // the text.
                binding.secondImage.setImageResource(R.drawable.icon_pwd_visible)
            } else {
                // 密码隐藏
                binding.firstEdit.inputType = (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD)
                binding.secondImage.setImageResource(R.drawable.ic_hide_password)
            }

            // 将光标移动到密码输入框的末尾
            binding.nameEdit.setSelection(binding.nameEdit.text.length)
        }

        // Each field passes its own kind to InputChangeWatcher: 0 for secondEdit, 1 for thirdEdit
        // and 2 for firstEdit.
        binding.secondEdit.addTextChangedListener(
            InputChangeWatcher(this, 0),
        )
        binding.thirdEdit.addTextChangedListener(
            InputChangeWatcher(this, 1),
        )
        binding.firstEdit.addTextChangedListener(
            InputChangeWatcher(this, 2),
        )

        // Checks run in order, and the first failure shows a toast and stops: incomplete form,
        // then (without a local user) no cached password, then an empty old password, then confirm
        // not matching new.
        ViewUtils.setOnClickAction(binding.actionButton) {
            // 再次检查表单是否有效（双重保险）
            if (!isFormValid()) {
                ToastUtil.show(requireContext(), "请填写完整所有输入框")
                return@setOnClickAction Unit
            }

            var oldPassword: String?
            if (localUser != null) {
                // trim { it <= ' ' } strips leading and trailing spaces and control characters, so
                // " abc\t" becomes "abc" while inner spaces stay.
                oldPassword = binding.secondEdit.text.toString().trim { it <= ' ' }
            } else {
                // Without a local user the old password is not typed here but read from the
                // current UserStorage; a null value means there is nothing to compare against, so
                // the flow stops.
                val oldPasswordLocal =
                    UserStorage.Companion.getCurrentInstance(requireContext()).cachePassword
                if (oldPasswordLocal == null) {
                    ToastUtil.show(requireContext(), "获取原密码失败")
                    return@setOnClickAction Unit
                }
                oldPassword = oldPasswordLocal
            }

            val newPassword = binding.thirdEdit.text.toString().trim { it <= ' ' }
            val confirmPassword = binding.firstEdit.text.toString().trim { it <= ' ' }

            if (oldPassword != null) {
                if (oldPassword.isNotEmpty()) {
                    // Compared after trimming, so "abc " and "abc" count as equal.
                    val newF = confirmPassword == newPassword
                    if (newF) {
                        val user = localUser
                        if (user != null) {
                            // 验证旧密码
                            val oldMatch: Boolean =
                                user.verifyPassword(
                                    oldPassword,
                                    EncryptManager.getPwd(),
                                )
                            // verifyPassword and generateHash both take EncryptManager.getPwd(),
                            // so the new hash is made with the same value the next check will use;
                            // a wrong old password only shows a toast and leaves the stored hash
                            // unchanged.
                            if (!oldMatch) {
                                ToastUtil.show(
                                    requireContext(),
                                    "原密码错误",
                                )
                            } else {
                                // 生成新密码哈希
                                val newHash: String? =
                                    user.generateHash(
                                        newPassword,
                                        EncryptManager.getPwd(),
                                    )

                                // 更新 Model
                                user.hash = newHash
                                // The user is saved with its new hash, and then the cached plain
                                // password is cleared, so reading cachePassword from this store
                                // gives null until it is set again.
                                val cache =
                                    UserStorage.Companion.getCurrentInstance(
                                        requireContext(),
                                    )
                                cache.saveTo(user, null)
                                cache.cachePassword = null

                                val requireContext = requireContext()
                                // 根据当前语言的语义放对应文字
                                val string =
                                    requireContext.getString(if (Helpers.isChinese(requireContext)) R.string.is_modified else R.string.save_success)
                                ToastUtil.show(requireContext, string)
                                // The fragment leaves the back stack only after the save and the
                                // toast.
                                parentFragmentManager.popBackStack()
                            }
                        }
                    } else {
                        // 确认密码与新密码不一致
                        ToastUtil.show(
                            requireContext(),
                            "确认密码不一致",
                        )
                    }
                } else {
                    ToastUtil.show(
                        requireContext(),
                        "原密码数据异常",
                    )
                }
            } else {
                ToastUtil.show(
                    requireContext(),
                    "原密码不能为空",
                )
            }
        }
        // The block above checks a hash kept on the phone and never reaches the device; OK is
        // SetPasswordClickHandler 3 (the device's updateLocalUser with the old password, or an admin's editUser).
        ViewUtils.setOnClickAction(binding.actionButton, SetPasswordClickHandler(this, 3))
    }

    // --- 辅助方法：封装表单验证逻辑 ---
    // 新密码与确认密码必须填写；未传入本地用户时还需填写原密码
    fun isFormValid(): Boolean {
        // With a local user, only thirdEdit and firstEdit must be non-empty, and secondEdit is
        // never read. Without one, secondEdit is required as well. For example, with a local user,
        // thirdEdit "a" and an empty firstEdit, this returns false at the firstEdit check.
        if (localUser != null) {
            if (DriveOsAbi.getTextLength(binding.thirdEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.thirdEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.firstEdit) <= 0) {
                return false
            }

            val newF = DriveOsAbi.getTextLength(binding.firstEdit) <= 0
            if (newF) {
                return false
            }
        } else {
            if (DriveOsAbi.getTextLength(binding.thirdEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.thirdEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.firstEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.firstEdit) <= 0) {
                return false
            }

            // 原密码
            if (DriveOsAbi.getTextLength(binding.secondEdit) <= 0) {
                return false
            }

            if (DriveOsAbi.getTextLength(binding.secondEdit) <= 0) {
                return false
            }
        }

        // Reached only when every field required for this case has a positive length.
        return true
    }

    override fun startObserving() {
        // 启动一个协程，处理数据观察
        lifecycleScope.launch {
        }
    }
}
