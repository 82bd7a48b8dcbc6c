package app.device3

import app.factory.DeviceFragmentFactory
import app.account.goLoginByNumber
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

/**
 * Dialog buttons of app.account.DialogBinder that carry both the dialog and a screen (R8 gave them
 * DeviceDialogActions' name with three arguments): 4 the device settings' log-out (the device's
 * tokens are dropped and the device list opens), 6 the local SMS login's policy "agree" (the box is
 * ticked and the login goes on), 16 a cancel that only closes the dialog.
 */
class DialogButtonActions(private val first: Any?, private val kind: Int, private val second: Any?) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            4 -> {
                val fragment = first as DeviceSettingFragment
                (second as CustomDialog).dismiss()
                fragment.mainViewModel.deviceToken = ""
                MMKV.defaultMMKV().encode("device_token", "")
                fragment.hostActivity.replaceFragment(DeviceFragmentFactory.create())
            }
            6 -> {
                val fragment = second as LocalSmsLoginFragment
                (first as CustomDialog).dismiss()
                fragment.binding.ivPolicy.isSelected = true
                MMKV.defaultMMKV().encode("agree_policy", true)
                fragment.goLoginByNumber(fragment.binding.etNumber.text.toString(), 4)
            }
            else -> (first as CustomDialog).dismiss()
        }
        return Unit
    }
}
