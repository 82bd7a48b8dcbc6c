package app.constraints

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.network.MainThreadRunnable
import app.util5.MainHandler
import androidx.work.Logger

/**
 * Library repeat, kept out of the build: R8 merged two library network callbacks into
 * ConstraintNetworkCallback as its types 0 (WorkManager's network state tracker, with
 * NetworkStateHelper) and 3 (a connectivity monitor posting to the main thread). No app code
 * constructs ConstraintNetworkCallback with these types. Moved here unchanged.
 */
class ConstraintNetworkCallbackLibraryCallbacks(
    val type: Int,
    val target: Any
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (type) {
            3 -> {
                // Posted through MainHandler so the runnable runs there rather than inside this
                // callback.
                MainHandler.get().post(MainThreadRunnable(this, true))
            }
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (type) {
            0 -> {
                Logger.get().debug(NetworkStateHelper.TAG, "Network capabilities changed: $capabilities")
                val fragment = target as HomeFragment
                // Recomputes the full state from the manager instead of using the capabilities
                // passed in, so this path and onLost share one code path.
                fragment.setState(NetworkStateHelper.getNetworkState(fragment.connectivityManager))
            }
        }
    }

    override fun onLost(network: Network) {
        when (type) {
            0 -> {
                Logger.get().debug(NetworkStateHelper.TAG, "Network connection lost")
                val fragment = target as HomeFragment
                fragment.setState(NetworkStateHelper.getNetworkState(fragment.connectivityManager))
            }
            else -> {
                MainHandler.get().post(MainThreadRunnable(this, false))
            }
        }
    }
}
