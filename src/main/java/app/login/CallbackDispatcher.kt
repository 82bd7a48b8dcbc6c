package app.login

import app.log.LogHelper
import app.mime.P2pTunnel
import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import com.peergine.tunnel.android.pgJniTunnel

/**
 * One callback class serves several owners. action picks the branch, and target must be the type
 * that branch casts to. 10: the P2P tunnel's event callback (P2pTunnel.callback). 24: the album
 * root's bottom navigation, handled by the target screen itself.
 */
class CallbackDispatcher(val action: Int, val target: Any) : pgJniTunnel.OnCallback,
    NavigationBarView.OnItemSelectedListener {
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

    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        (target as NavigationBarView.OnItemSelectedListener).onNavigationItemSelected(item)
}
