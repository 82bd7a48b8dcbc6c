package app.evrenex

import android.os.Bundle
import android.view.View
import app.device3.BleDeviceFragment

/**
 * The socket reset guide's clicks: 0 back, 1 "already reset" searches for the socket over Bluetooth
 * (its row connects it, FxDeviceConnectTask, and goes on to the Wi-Fi step).
 */
class ResetClickListener(private val fragment: EvreNexResetFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.hostActivity.onBackPressed()
            else -> fragment.hostActivity.start(BleDeviceFragment().apply { arguments = Bundle().apply { putInt("opr", 0) } })
        }
    }
}
