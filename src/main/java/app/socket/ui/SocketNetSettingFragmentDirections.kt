package app.socket.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.device3.BleDeviceFragment

/** The socket network screen's navigation actions, as pages for the host to open. */
object SocketNetSettingFragmentDirections {
    /**
     * Change the socket's network: find the socket over Bluetooth, then set its Wi-Fi (opr 1 gives
     * the Wi-Fi title; the connected socket goes on to WifiSetupFragment).
     */
    fun actionScanCode(): Fragment = BleDeviceFragment().apply {
        arguments = Bundle().apply { putInt("opr", 1) }
    }
}
