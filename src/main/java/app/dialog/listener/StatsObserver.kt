/*
 * Writes one network statistic into the dialog's binding, chosen by mode: 0 for delay, 1 for
 * bandwidth, and any other value for fps.
 */
package app.dialog.listener

import android.graphics.Color

class StatsObserver(
    val dialog: ScreenCopyDialog,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Delay must arrive as a Long. Values above 50 get the first colour, so 50 shows
                // the second colour and 51 shows the first, displayed as "51ms".
                val delay = value as Long
                dialog.binding!!.tvTelriBexDelay.text = "${delay}ms"
                if (delay > 50) {
                    dialog.binding!!.tvTelriBexDelay.setTextColor(Color.parseColor("#FF8800"))
                } else {
                    dialog.binding!!.tvTelriBexDelay.setTextColor(Color.parseColor("#11CB22"))
                }
            }

            1 -> {
                // For example, 320 displays as "320KB/s".
                val bandwidth = value as Int?
                dialog.binding!!.tvTelriBexBandwidth.text = "${bandwidth}KB/s"
            }

            else -> {
                val fps = value as Int?
                dialog.binding!!.tvTelriBexFps.text = fps.toString()
            }
        }
    }
}
