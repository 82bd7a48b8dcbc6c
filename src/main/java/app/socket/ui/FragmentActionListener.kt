/*
 * Handles callbacks from the Wi-Fi setup page by kind. Kind 0 expects a View and goes back. Any
 * other kind expects a Boolean and opens the system Wi-Fi settings only when it is true. A value
 * of the wrong type throws on the cast.
 */
package app.socket.ui

import android.view.View

class FragmentActionListener(
    private val fragment: WifiSetupFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                value as View
                fragment.backHandler.onBackPressed()
            }

            else -> {
                value as Boolean
                if (value) {
                    val ctx = fragment.requireContext()
                    WifiSetupFragment.openWifiSettings(ctx)
                }
            }

        }
    }
}
