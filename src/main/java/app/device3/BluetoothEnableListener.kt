/*
 * Acts as callback for a BleDeviceFragment in two ways: it receives the activity result of the
 * Bluetooth enable request, and it listens for a fragment result whose handling is chosen by kind.
 * Kind 0 only turns on the fragment's backInterceptEnabled. Other kinds read a "result" boolean.
 * When it is true, a BLE scan starts if an adapter exists and is enabled; otherwise the system
 * enable request is launched, and its RESULT_OK comes back here and calls requestBlePermissions.
 * When it is false, the fragment's empty state is shown.
 */
package app.device3

import app.ble.startScan
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener

import app.ble3.BleManager

import com.dalmerix.cloud.R

class BluetoothEnableListener(
    private val fragment: BleDeviceFragment,
    private val kind: Int,
) : FragmentResultListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // If the user declines to enable Bluetooth, nothing else happens.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.requestBlePermissions()
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        with(fragment) {
            when (kind) {
                0 -> {
                    backInterceptEnabled = true
                }

                else -> {
                    // Bundle.getBoolean returns false for a missing key, so an absent "result"
                    // takes the empty-state branch.
                    if (result.getBoolean("result")) {
                        val bluetoothManager =
                            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                        val bluetoothAdapter = bluetoothManager?.adapter
                        // A null manager or a null adapter falls through to the enable request,
                        // just like a disabled adapter.
                        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                            val bleManager = BleManager.instance
                            val callback = ScanLambda(fragment, 4)
                            // Locking on the shared BleManager keeps ensureInit and the scan start
                            // together. If scanner is still null, no scan starts, but the method
                            // still returns.
                            synchronized(bleManager) {
                                bleManager.ensureInit()
                                bleManager.scanner?.startScan(callback)
                            }
                            // Returns so that the enable request below is launched only when
                            // scanning was not possible.
                            return
                        }
                        // The !! throws if the fragment's launcher was never set.
                        permissionLauncher!!.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                    } else {
                        stopLoadingAnimation()
                        binding!!.llEmpty.visibility = View.VISIBLE

                        // A positive mode shows the connect-failure title and retry text.
                        // Otherwise the no-device title is shown and the button text is left as it
                        // was.
                        if (mode > 0) {
                            binding!!.tvEmptyTitle.setText(R.string.ble_connect_device_fail_title)
                            binding!!.btnAction.setText(R.string.btn_retry)
                        } else {
                            binding!!.tvEmptyTitle.setText(R.string.search_no_device_title)
                        }
                    }
                }
            }
        }
    }
}
