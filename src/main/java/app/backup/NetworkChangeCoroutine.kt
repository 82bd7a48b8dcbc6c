/*
 * Handles dropping the device connection and changes in the network type. disconnect marks itself
 * with disconnecting, decides whether backups should resume, stops the tunnel and any running
 * backups, optionally resets the view model, and then optionally calls syncBackup to reconnect.
 * handleNetworkChange keeps the onWifi and onCellular flags so that each switch is handled once.
 * Moving to Wi-Fi or to mobile data refreshes the transfer, and losing both networks stops running
 * backups with the no-network message and updates the home tab.
 */
package app.backup

import com.dalmerix.cloud.R

import app.home.HomeFragment
import app.log.LogHelper
import app.mime.P2pTunnel
import backup.BackupManager
import backup.BackupManager2

/**
 * Closes the current device connection, optionally resetting the environment and reconnecting afterwards.
 */
suspend fun MainFragment.disconnect(resetEnvironment: Boolean, thenReconnect: Boolean) {
    this.disconnecting = true
    // A reconnect resumes the backups stopped here, and those a lost network or mobile data paused, once the device is reached
    val held = setOf(getString(R.string.home_backup_stop_no_network), getString(R.string.home_backup_stop_not_wifi))
    // resumeBackups is read before the stop calls below change the running state. It is always
    // false when thenReconnect is false.
    resumeBackups = thenReconnect && (isBackupRunning() || isWechatBackupRunning() ||
        BackupManager.getBackupTaskModel().err_msg in held || BackupManager2.getTaskModel().err_msg in held)
    P2pTunnel.instance.stopTunnel()
    if (isBackupRunning()) {
        BackupManager.stopBackup(requireAppContext())
    }
    if (isWechatBackupRunning()) {
        BackupManager2.stop(requireAppContext())
    }
    if (resetEnvironment) {
        mainViewModel.reset()
    }
    this.disconnecting = false
    LogHelper.logDebug("xxx disConnect end")
    if (thenReconnect) {
        syncBackup()
    }
}

suspend fun MainFragment.handleNetworkChange(hasWifi: Boolean, hasMobile: Boolean) {
    // Wi-Fi is preferred when both networks are present. A repeated report of the same network
    // does nothing, because the matching flag is already set.
    if (hasWifi && !this.onWifi) {
        this.onWifi = true
        this.onCellular = false
        LogHelper.logDebug("xxx 切换到Wi-Fi")
        refreshTransfer()
    } else if (!hasWifi && hasMobile && !this.onCellular) {
        this.onCellular = true
        this.onWifi = false
        LogHelper.logDebug("xxx 切换到流量")
        refreshTransfer()
    } else if (!hasWifi && !hasMobile) {
        this.onWifi = false
        this.onCellular = false
        if (isBackupRunning()) {
            // This message is one of the held messages that disconnect checks, so a later
            // reconnect can resume these backups.
            BackupManager.stopBackupWithMessage(requireAppContext(), getString(R.string.home_backup_stop_no_network))
        }
        if (isWechatBackupRunning()) {
            BackupManager2.fail(requireAppContext(), getString(R.string.home_backup_stop_no_network))
        }
        LogHelper.logDebug("xxx No Internet Connection")

        val homeFragment: HomeFragment =
            fragments[0] as HomeFragment
        homeFragment.updateConnectType(false)
    }
}
