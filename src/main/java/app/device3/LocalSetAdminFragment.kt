/*
 * Form for setting a device's admin name and password, with a password field and a confirmation
 * field. initData reads the target DeviceModel from the arguments. initView wires each field to an
 * InputValidationWatcher indexed 0–2, gives each password field its own show/hide toggle, and
 * sends OK clicks to ResetPasswordClickListener with kind 2. binding is created in onCreateView
 * and read by initView.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import app.files2.BaseFragment
import app.mime.setOnClickAction

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import app.binding.FragmentLocalSetAdminBinding

import kotlinx.coroutines.launch

class LocalSetAdminFragment : BaseFragment() {

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentLocalSetAdminBinding

    /**
     * Both flags start false, so the first tap on an eye icon reveals its field. The two fields
     * toggle independently.
     */
    var pwdVisible = false
    var confirmVisible = false

    /**
     * Null when the "device" argument is absent.
     */
    var device: DeviceModel? = null

    override fun initData() {
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        device = requireArguments().getParcelable("device")
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitlebar.tvTitle.setText(R.string.login_local_regist_device)
        binding.includeTitlebar.ivBack.setOnClickListener(ClickDispatcher(this, 0))
        binding.ivEye.setOnClickAction {
            pwdVisible = !pwdVisible
            binding.ivEye.setImageResource(if (pwdVisible) R.drawable.icon_show_pwd else R.drawable.icon_hide_pwd)
            // TYPE_CLASS_TEXT is combined with the visible-password or password variation so the
            // field stays a text field either way.
            binding.etPwd.inputType = if (pwdVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Changing inputType can move the cursor, so it is put back at the end. For example,
            // with "abc1" typed, the selection is set to 4.
            binding.etPwd.setSelection(binding.etPwd.text.toString().length)
        }
        binding.ivEyeConfirm.setOnClickAction {
            confirmVisible = !confirmVisible
            binding.ivEyeConfirm.setImageResource(if (confirmVisible) R.drawable.icon_show_pwd else R.drawable.icon_hide_pwd)
            binding.etConfirm.inputType = if (confirmVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.etConfirm.setSelection(binding.etConfirm.text.toString().length)
        }

        // The index tells the shared watcher type which field changed: 0 is the name, 1 the
        // password, 2 the confirmation.
        binding.etName.addTextChangedListener(InputValidationWatcher(this, 0))
        binding.etPwd.addTextChangedListener(InputValidationWatcher(this, 1))
        binding.etConfirm.addTextChangedListener(InputValidationWatcher(this, 2))

        binding.btnOk.setOnClickAction(ResetPasswordClickListener(this, 2))
    }

    override fun onRetry() {
        // On retry this screen only hides the soft keyboard.
        hideSoftInput()
    }

    override fun loadData() {
        lifecycleScope.launch {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentLocalSetAdminBinding.inflate(inflater, group, false)
        return binding.root
    }
}
