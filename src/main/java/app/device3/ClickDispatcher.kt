package app.device3

import ui.bundleWithInt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.account.DialogBinder
import app.efs.EfsCloseFragment
import app.efs.EfsPwdFragment
import app.efs.ModifyEfsPwdFragment
import app.files2.BaseFragment
import app.home.AllFuncFragment
import app.image.viewer.MediaPreviewFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import ui.Helpers

/**
 * The target is cast to the fragment type that matches action. A mismatched pair throws
 * ClassCastException on click.
 */
class ClickDispatcher(
    private val target: BaseFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                (target as LocalSetAdminFragment).hostActivity.onBackPressed()
            }
            1 -> {
                (target as LocalSmsLoginFragment).hostActivity.onBackPressed()
            }
            2 -> {
                (target as ResetLocalFragment).hostActivity.onBackPressed()
            }
            3 -> {
                val fragment = target as WifiAccessFragment
                val bluetoothManager =
                    fragment.requireAppContext()
                        .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val adapter = bluetoothManager.adapter
                // The adapter is null on hardware without Bluetooth. The BLE screen opens only
                // when an adapter exists and is enabled; otherwise the dialog is shown.
                if (adapter != null && adapter.isEnabled) {
                    // The current operation is carried forward to the BLE screen under the same
                    // "opr" key.
                    val bundle = bundleWithInt(fragment.operation, "opr")
                    val bleFragment = BleDeviceFragment()
                    bleFragment.arguments = bundle
                    fragment.hostActivity.start(bleFragment)
                } else {
                    CustomDialog.show(DialogBinder(fragment, 26, 0.toShort()))
                        .setMaskColor(
                            fragment.requireContext().getColor(
                                R.color.dialog_mask
                            )
                        )
                }
            }
            4 -> {
                (target as EfsCloseFragment).hostActivity.onBackPressed()
            }
            5 -> {
                (target as ModifyEfsPwdFragment).hostActivity.onBackPressed()
            }
            6 -> {
                (target as EfsPwdFragment).hostActivity.onBackPressed()
            }
            7 -> {
                val fragment = target as AllFuncFragment
                val intent = Intent(
                    fragment.requireContext(),
                    ProcessManagementActivity::class.java
                )
                fragment.startActivity(intent)
            }
            else -> {
                ((target as MediaPreviewFragment).requireActivity() as ImagePagerActivity).onImageTap()
            }
        }
    }
}
