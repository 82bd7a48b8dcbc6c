package app.device3

import android.graphics.Typeface
import android.os.Bundle
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R

/**
 * The add-device guide's actions, by [kind]: 0 back, 1 the highlighted "USB disk" words of the tip
 * (returns their span), 2 search the LAN for a device, 3 set up the device's Wi-Fi over Bluetooth.
 */
class GuideClick(val fragment: AddDeviceGuideFragment, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> fragment.hostActivity.onBackPressed()
            1 -> return ColoredClickableSpan(fragment.requireContext().getColor(R.color.blue), Typeface.defaultFromStyle(Typeface.BOLD))
            2 -> fragment.hostActivity.start(SearchDeviceFragment().apply { arguments = Bundle().apply { putBoolean("add_device", true) } })
            else -> fragment.hostActivity.start(WifiAccessFragment().apply { arguments = Bundle().apply { putInt("opr", 1) } })
        }
        return Unit
    }
}
