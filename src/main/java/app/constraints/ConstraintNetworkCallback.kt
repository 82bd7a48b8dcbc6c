/*
 * Forwards ConnectivityManager network events to a fragment, with type choosing the target. For
 * type 1, a SocketFragment's deviceOn flag follows availability, and its view model checks data on
 * gain or handles the loss. For type 2, a MainFragment rechecks the transport on availability and
 * capability changes, and hides a view shortly after a loss. Other types fall back to the base
 * callbacks.
 */
package app.constraints

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.view.View
import androidx.lifecycle.viewModelScope
import app.backup.MainFragment
import app.socket.ui.SocketFragment
import kotlinx.coroutines.launch

/**
 * type decides both the cast target and the branch taken: 1 SocketFragment, 2 MainFragment (types 0
 * and 3, library network callbacks, are in ConstraintNetworkCallbackLibraryCallbacks).
 */
class ConstraintNetworkCallback(
    val type: Int,
    val target: Any
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(
        network: Network
    ) {
        when (type) {
            1 -> {
                val fragment = target as SocketFragment
                // deviceOn is set before the coroutine launches, so the flag is already true while
                // postDataCheck runs.
                fragment.deviceOn = true

                val socketViewModel = fragment.socketViewModel
                // postDataCheck runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                socketViewModel.viewModelScope.launch {
                    socketViewModel.postDataCheck()
                }
            }
            2 -> {
                // Availability and capability changes both lead to the same transport recheck.
                super.onAvailable(network)
                (target as MainFragment).checkNetworkTransport()
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities
    ) {
        when (type) {
            2 -> {
                super.onCapabilitiesChanged(network, capabilities)
                (target as MainFragment).checkNetworkTransport()
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(
        network: Network
    ) {
        // onLost has no else branch, so for any type other than 1 or 2 nothing happens here, not
        // even the base call.
        when (type) {
            1 -> {
                val fragment = target as SocketFragment
                fragment.deviceOn = false

                fragment.socketViewModel.onNetworkLost()
            }
            2 -> {
                super.onLost(network)
                val fragment = target as MainFragment

                // After 100 ms, the binding's first view is set to INVISIBLE; fragment.binding is
                // read again when the delayed action runs.
                fragment.binding.root.postDelayed({
                                                      val binding = fragment.binding
                                                      binding.first.setVisibility(View.INVISIBLE)
                                                  }, 100L)
            }
        }
    }
}
