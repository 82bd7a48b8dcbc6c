package app.evrenex

import android.view.View

/** The socket reset guide's clicks: 0 back, 1 "already reset" goes on to the Wi-Fi step. */
class ResetClickListener(private val fragment: EvreNexResetFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.hostActivity.onBackPressed()
            else -> fragment.hostActivity.start(WifiConfigFragment())
        }
    }
}
