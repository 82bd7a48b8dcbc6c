/*
 * Builds a NetworkState snapshot from a ConnectivityManager by reading four flags in turn:
 * connected, validated, metered and not roaming. They are passed by position to the NetworkState
 * constructor, so their order must match it.
 */
package app.constraints

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.core.net.ConnectivityManagerCompat
import app.action.NetworkState
import app.netcompat.ActiveNetworkCompat
import app.netcompat.NetworkCapabilitiesCompat
import androidx.work.Logger

object NetworkStateHelper {
    val TAG: String = Logger.tagWithPrefix("NetworkStateTracker")

    fun getNetworkState(connectivityManager: ConnectivityManager): NetworkState {
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A missing active NetworkInfo counts as not connected and not roaming.
        val connected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        var validated = false
        // A SecurityException while reading capabilities is logged, and validated stays false.
        try {
            val networkCapabilities: NetworkCapabilities? = NetworkCapabilitiesCompat.getCapabilities(
                connectivityManager,
                ActiveNetworkCompat.getActiveNetwork(connectivityManager)
            )
            // 16 is NetworkCapabilities.NET_CAPABILITY_VALIDATED.
            validated = networkCapabilities != null && NetworkCapabilitiesCompat.hasCapability(
                networkCapabilities,
                16
            )
        } catch (e: SecurityException) {
            Logger.get().error(TAG, "Unable to validate active network", e)
        }
        val isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(
            connectivityManager
        )
        // Only a present, non-roaming active network counts as not roaming.
        val notRoaming = when {
            activeNetworkInfo == null -> false
            activeNetworkInfo.isRoaming -> false
            else -> true
        }
        return NetworkState(connected, validated, isMetered, notRoaming)
    }
}
