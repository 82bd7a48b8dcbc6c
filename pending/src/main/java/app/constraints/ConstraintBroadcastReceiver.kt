package app.constraints

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.viewModelScope
import backup.BackupManager
import backup.BackupManager2
import app.backup.MainFragment
import app.log.LogHelper
import app.scheduling.ConstraintScheduler
import androidx.work.Logger
import telribex.cardlist.CardListFragment
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.b_2

/**
 * type decides what target is cast to: 0 ConstraintStateTracker, 1 ConstraintScheduler, 2 b_2, 3
 * MainFragment, any other value CardListFragment. A mismatched pair throws ClassCastException
 * inside onReceive.
 */
class ConstraintBroadcastReceiver(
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
            3 -> {
                val fragment = target as MainFragment
                val action = intent.action
                if (action == Intent.ACTION_BATTERY_CHANGED) {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    // With level 42 and scale 50 this gives 84.0. A missing extra makes it
                    // meaningless, so the -1 checks below gate every use.
                    val percentage = (level.toFloat() / scale.toFloat()) * 100
                    val backupLowPower =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_low_power", false)

                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    // No active network, or no capabilities for it, counts as not cellular.
                    val currentNetworkType = networkCapabilities?.run {
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    } ?: false
                    val mobileDataEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_mobile_data", false)

                    LogHelper.logDebug("xxx BatteryLevelReceiver afterCheckConnection:${fragment.transferStarted},mobileDataEnable:$mobileDataEnable")
                    // Acts only when a transfer was started, both extras are present, and the
                    // fragment is attached, because its view model and context are used below.
                    if (fragment.transferStarted && level != -1 && scale != -1 && fragment.isAdded) {
                        try {
                            // Above 15 percent, or when low-power backup is allowed, the transfer
                            // is started. On cellular this also needs mobile data enabled.
                            // Otherwise a running transfer is reset.
                            if (percentage > 15 || backupLowPower) {
                                if (!currentNetworkType || mobileDataEnable) {
                                    // Skips the start while a transfer is already in progress, so
                                    // no second one begins.
                                    if (!fragment.getMainViewModel().transferring) {
                                        fragment.startTransferAll(false, false)
                                    }
                                }
                            } else if (fragment.getMainViewModel().transferring) {
                                fragment.resetConnection()
                            }
                        } catch (e: Exception) {
                            // Exceptions are printed rather than rethrown, so delivery of this
                            // broadcast still ends normally.
                            e.printStackTrace()
                        }
                    }

                    val backupEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_enable", false)
                    val backupWechatEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("wechat_enable", false)

                    // Uses the same gating and 15 percent threshold as above, applied to the two
                    // backup jobs. Each job is affected only if it is enabled in MMKV.
                    if (fragment.transferStarted && level != -1 && scale != -1 && fragment.isAdded) {
                        try {
                            if (percentage > 15 || backupLowPower) {
                                // Resumes only when the fragment reports this backup in its
                                // low-power state.
                                if (backupEnable && fragment.isBackupLowPower()) {
                                    BackupManager.resumeBackup(fragment.requireAppContext())
                                }

                                if (backupWechatEnable && fragment.isWechatBackupLowPower()) {
                                    BackupManager2.resume(fragment.requireAppContext())
                                }
                            } else {
                                // At or below the threshold, running backups are stopped with the
                                // low-power message.
                                if (backupEnable && fragment.isBackupRunning()) {
                                    BackupManager.stopBackupWithMessage(
                                        fragment.requireAppContext(),
                                        fragment.getString(R.string.home_backup_stop_low_power)
                                    )
                                }

                                if (backupWechatEnable && fragment.isWechatBackupRunning()) {
                                    BackupManager2.fail(
                                        fragment.requireAppContext(),
                                        fragment.getString(R.string.home_backup_stop_low_power)
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> {
                val fragment = target as CardListFragment
                val vm = fragment.getViewModel()
                // suspendRegister is launched in the view model scope, so it keeps running after
                // onReceive returns.
                vm.viewModelScope.launch { vm.suspendRegister() }
            }
        }
    }
}
