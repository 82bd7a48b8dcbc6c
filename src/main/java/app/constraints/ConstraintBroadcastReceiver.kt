/*
 * Handles a broadcast for type 3 by reacting to ACTION_BATTERY_CHANGED on behalf of a
 * MainFragment. It ignores any other type or action. It computes the battery percentage and
 * compares it with a 15 percent threshold, which the persisted backup_low_power setting can
 * override. Two independent passes then run on the same guard: the first starts or resets the
 * transfer connection, and the second resumes or stops the two backup managers. Each pass catches
 * its own exceptions, so a failure in the first does not skip the second.
 */
package app.constraints

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import backup.BackupManager
import backup.BackupManager2
import app.backup.MainFragment
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV

/**
 * type decides what target is cast to: 3 MainFragment (types 0-2, library receivers, are in
 * ConstraintBroadcastReceiverLibraryCallbacks; the uncalled CardListFragment type in
 * ConstraintBroadcastReceiverUncalled). A mismatched target throws ClassCastException inside onReceive.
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
            3 -> {
                val fragment = target as MainFragment
                val action = intent.action
                if (action == Intent.ACTION_BATTERY_CHANGED) {
                    // The -1 defaults mark a missing extra; both guards below skip all work when
                    // either extra is -1.
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    // Example: level 30 and scale 200 give 15.0, which is not above 15, so without
                    // the override the low-power branch is taken.
                    val percentage = (level.toFloat() / scale.toFloat()) * 100
                    // Every setting is read fresh from the MMKV store named by the view model's id
                    // on each broadcast, and an absent key reads as false.
                    val backupLowPower =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_low_power", false)

                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    // This is true only when the active network has cellular transport; a null
                    // network or null capabilities count as non-cellular.
                    val currentNetworkType = networkCapabilities?.run {
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    } ?: false
                    val mobileDataEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_mobile_data", false)

                    LogHelper.logDebug("xxx BatteryLevelReceiver afterCheckConnection:${fragment.transferStarted},mobileDataEnable:$mobileDataEnable")
                    // Transfers are touched only after fragment.transferStarted, with both extras
                    // present and the fragment still added.
                    if (fragment.transferStarted && level != -1 && scale != -1 && fragment.isAdded) {
                        try {
                            if (percentage > 15 || backupLowPower) {
                                // On cellular, a transfer starts only if backup_mobile_data is
                                // enabled, and it is not started again while one is already
                                // running.
                                if (!currentNetworkType || mobileDataEnable) {
                                    if (!fragment.getMainViewModel().transferring) {
                                        fragment.startTransferAll(false, false)
                                    }
                                }
                            } else if (fragment.getMainViewModel().transferring) {
                                // Below the threshold, with no override, a transfer in progress is
                                // reset.
                                fragment.resetConnection()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    val backupEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("backup_enable", false)
                    val backupWechatEnable =
                        MMKV.mmkvWithID(fragment.getMainViewModel().mmkvId()).decodeBool("wechat_enable", false)

                    if (fragment.transferStarted && level != -1 && scale != -1 && fragment.isAdded) {
                        try {
                            if (percentage > 15 || backupLowPower) {
                                // Only a backup that the fragment reports as paused for low power
                                // is resumed.
                                if (backupEnable && fragment.isBackupLowPower()) {
                                    BackupManager.resumeBackup(fragment.requireAppContext())
                                }

                                if (backupWechatEnable && fragment.isWechatBackupLowPower()) {
                                    BackupManager2.resume(fragment.requireAppContext())
                                }
                            } else {
                                // The enabled, running backup is stopped with the low-power
                                // message; the BackupManager2 backup below fails with the same
                                // text.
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
        }
    }
}
