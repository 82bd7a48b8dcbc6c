package app.device3

import app.factory.DeviceFragmentFactory
import app.account.goLoginByNumber
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

/**
 * Dialog buttons of app.account.DialogBinder that carry both the dialog and a screen (R8 gave them
 * DeviceDialogActions' name with three arguments): 4 the device settings' log-out (the device's
 * tokens are dropped and the login page opens alone), 6 the local SMS login's policy "agree" (the box is
 * ticked and the login goes on), 27 the Bluetooth prompt's OK (the system's enable request), 16 a cancel
 * that only closes the dialog.
 */
class DialogButtonActions(private val first: Any?, private val kind: Int, private val second: Any?) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            4 -> {
                val fragment = first as DeviceSettingFragment
                (second as CustomDialog).dismiss()
                fragment.mainViewModel.deviceToken = ""
                MMKV.defaultMMKV().encode("device_token", "")
                fragment.hostActivity.startAlone(DeviceFragmentFactory.create())
            }
            6 -> {
                val fragment = second as LocalSmsLoginFragment
                (first as CustomDialog).dismiss()
                fragment.binding.ivPolicy.isSelected = true
                MMKV.defaultMMKV().encode("agree_policy", true)
                fragment.goLoginByNumber(fragment.binding.etNumber.text.toString().trim(), 4)
            }
            // The Bluetooth prompt's OK (dialog 19): the system's "turn Bluetooth on" request opens;
            // the screen's launcher result starts the search once it is on.
            27 -> {
                (first as CustomDialog).dismiss()
                val fragment = second as BleDeviceFragment
                fragment.permissionLauncher?.launch(android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
            else -> (first as CustomDialog).dismiss()
        }
        return Unit
    }
}
