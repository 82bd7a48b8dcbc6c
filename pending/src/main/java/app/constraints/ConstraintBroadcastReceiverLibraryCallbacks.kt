package app.constraints

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.util.Log
import app.scheduling.ConstraintScheduler
import androidx.work.Logger
import no.nordicsemi.android.ble.b_2

/**
 * Library repeat, kept out of the build: R8 merged three library receivers into
 * ConstraintBroadcastReceiver as its types 0-2 (WorkManager's battery/storage constraint trackers,
 * WorkManager's reschedule receiver, the Nordic BLE library's pairing-request log). No app code
 * constructs ConstraintBroadcastReceiver with these types; the served libraries hold this code
 * themselves. Moved here unchanged.
 */
class ConstraintBroadcastReceiverLibraryCallbacks(
    val type: Int,
    val target: Any
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        when (type) {
            0 -> {
                val ctx = target as ConstraintStateTracker
                // trackerType 0 tracks charging, 1 battery-not-low, and any other value
                // storage-not-low.
                when (ctx.trackerType) {
                    0 -> {
                        // Get the current action: power connected / disconnected or charging / discharging.
                        val action = intent.action ?: return

                        Logger.get().debug(
                            BatteryChargingTag.TAG,
                            "Received $action"
                        )
                        // Based on the action update the charging state and notify the listeners.
                        when (action) {
                            // Plug and charging broadcasts both feed one state. setState skips a
                            // value equal to a non-null current state, so overlapping intents
                            // notify once.
                            Intent.ACTION_POWER_CONNECTED -> ctx.setState(true)
                            Intent.ACTION_POWER_DISCONNECTED -> ctx.setState(false)
                            BatteryManager.ACTION_CHARGING -> ctx.setState(true)
                            BatteryManager.ACTION_DISCHARGING -> ctx.setState(false)
                            else -> {}
                        }
                    }

                    1 -> {
                        // Intents without an action are ignored, and unknown actions leave the
                        // state unchanged.
                        intent.action ?: return
                        Logger.get().debug(
                            BatteryNotLowTag.TAG,
                            "Received ${intent.action}"
                        )
                        when (intent.action) {
                            Intent.ACTION_BATTERY_LOW -> ctx.setState(false)
                            Intent.ACTION_BATTERY_OKAY -> ctx.setState(true)
                            else -> {}
                        }
                    }

                    else -> {
                        intent.action ?: return
                        Logger.get().debug(
                            StorageNotLowTag.TAG,
                            "Received ${intent.action}"
                        )
                        when (intent.action) {
                            Intent.ACTION_DEVICE_STORAGE_LOW -> ctx.setState(false)
                            Intent.ACTION_DEVICE_STORAGE_OK -> ctx.setState(true)
                            else -> {}
                        }
                    }
                }
            }
            1 -> {
                val scheduler = target as ConstraintScheduler
                // Reschedules on every broadcast delivered here, without checking the action.
                scheduler.reschedule()
            }
            2 -> {
                // Null when the intent carries no device, in which case nothing is logged.
                val deviceExtra = intent.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
                val bondHandler = target as b_2

                val deviceHandle = bondHandler.b.d
                // Only pairing requests for the device handled here are logged.
                if (deviceHandle != null && deviceExtra != null && deviceExtra.address == deviceHandle.address) {
                    // A missing variant defaults to 0 and is logged as PIN. A missing key is
                    // logged as -1.
                    val pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0)
                    val pairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1)
                    bondHandler.a(
                        Log.DEBUG, "[Broadcast] Action received: ${BluetoothDevice.ACTION_PAIRING_REQUEST}, pairing variant: ${
                            when (pairingVariant) {
                                0 -> "PAIRING_VARIANT_PIN"
                                1 -> "PAIRING_VARIANT_PASSKEY"
                                2 -> "PAIRING_VARIANT_PASSKEY_CONFIRMATION"
                                3 -> "PAIRING_VARIANT_CONSENT"
                                4 -> "PAIRING_VARIANT_DISPLAY_PASSKEY"
                                5 -> "PAIRING_VARIANT_DISPLAY_PIN"
                                6 -> "PAIRING_VARIANT_OOB_CONSENT"
                                else -> "UNKNOWN (${pairingVariant})"
                            }
                        } ($pairingVariant); key: $pairingKey"
                    )
                }
            }
        }
    }
}
