package app.login

import app.log.LogHelper
import app.mime.P2pTunnel
import android.os.Bundle
import android.view.MenuItem
import app.dialog.listener.TelriBexActionSheet
import androidx.fragment.app.FragmentResultListener
import app.files2.BaseFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBackPressedListener
import com.google.android.material.navigation.NavigationBarView
import com.peergine.tunnel.android.pgJniTunnel

/**
 * One callback class serves several owners. action picks the branch, and target must be the type
 * that branch casts to. 10: the P2P tunnel's event callback (P2pTunnel.callback). 24: the album
 * root's bottom navigation, handled by the target screen itself. 12, 22, 23, 26: the back key on a
 * screen's selection-mode bottom menu (file actions, album files, album folders, faces). 20: the
 * cloud phone action sheet's restart-to-upgrade question ("ConfirmTwice"): a positive answer starts the upgrade.
 */
class CallbackDispatcher(val action: Int, val target: Any) : pgJniTunnel.OnCallback,
    NavigationBarView.OnItemSelectedListener, OnBackPressedListener<CustomDialog>, FragmentResultListener {
    override fun Event(sAct: String, sData: String) {
        when (action) {
            10 -> {
                val tunnel = target as P2pTunnel
                LogHelper.logDebug("xxx p2p Event:$sAct, data:$sData")
                // The device's HTTP mapping on 127.0.0.1:8082 is what the app reads as a running
                // tunnel; stopTunnel clears it.
                if (sAct == "ConnectAdd" && sData == "127.0.0.1:8082") {
                    tunnel.running = true
                }
            }
        }
    }

    /** The menu does not take the back key: the screen gets it (leaving selection mode closes the menu). */
    override fun onBackPressed(dialog: CustomDialog): Boolean {
        (target as BaseFragment).onBackPressed()
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        (target as NavigationBarView.OnItemSelectedListener).onNavigationItemSelected(item)

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (action != 20 || !result.getBoolean("Positive")) return
        // Relayed to the upgrade's start, as the sheet starts it for a phone that is not running.
        val sheet = target as TelriBexActionSheet
        val model = sheet.menuViewModel.checkUpgradeInfo.value ?: return
        sheet.upgradeViewModel.startTask(model.id, model.appId)
    }
}
