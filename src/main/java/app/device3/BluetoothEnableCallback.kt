/*
 * Turns a confirmed dialog into a system request to enable Bluetooth, then opens the BLE device
 * screen if the user agrees. onFragmentResult launches ACTION_REQUEST_ENABLE through the owner's
 * resultLauncher. When that activity returns RESULT_OK, onActivityResult starts BleDeviceFragment
 * with the owner's operation stored under "opr".
 */
package app.device3

import ui.bundleWithInt
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import ui.Helpers

class BluetoothEnableCallback(

    val owner: WifiAccessFragment
) : ActivityResultCallback<ActivityResult>, FragmentResultListener {

    override fun onActivityResult(activityResult: ActivityResult) {

        // Any other result code, such as a declined request, leaves the current screen unchanged.
        if (activityResult.resultCode == Activity.RESULT_OK) {

            val bundle = bundleWithInt(owner.operation, "opr")

            val bleFragment = BleDeviceFragment().apply {
                arguments = bundle
            }

            owner.hostActivity.start(bleFragment)
        }
    }

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // Asks the system to turn Bluetooth on once the dialog was confirmed
        if (bundle.getBoolean("result")) {

            owner.resultLauncher.launch(
                Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                )
            )
        }
    }
}
