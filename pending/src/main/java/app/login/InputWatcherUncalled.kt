// InputWatcher's kind 3, moved out of app/login/InputWatcher.kt unchanged: nothing constructs
// InputWatcher(3, ...) and the Wi-Fi setup screen it names has no input field (its password is asked
// in DialogBinder2), so it stays out of the build (stay_out.txt).
package app.login

import app.socket.ui.WifiSetupFragment

private fun inputWatcherKind3(target: Any?) {
    when (3) {
            3 -> {
                val me = target as WifiSetupFragment
                val button = me.binding!!.button
                button.isEnabled = !me.binding!!.input.text.isNullOrEmpty()
            }
    }
}
