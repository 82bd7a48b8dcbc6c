/*
 * Holds a timer row's time text, detail text and switch, each looked up once from the inflated
 * view when the holder is built, plus a helper that formats a clock time.
 */
package app.socket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R

class TimerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeView: TextView
    val detailView: TextView
    val switchTimer: SwitchButton

    init {
        timeView = view.findViewById(R.id.tv_time)
        detailView = view.findViewById(R.id.tv_detail)
        switchTimer = view.findViewById(R.id.switch_timer)
    }

    companion object {
        /** Formats as HH:mm, zero-padding values below 10. */
        fun formatTime(h: Int, m: Int): String {
            // Each part is padded separately, so 7 and 5 give "07:05" and 12 and 30 give "12:30".
            val s1 = if (h < 10) "0" else ""
            val s2 = if (m < 10) "0" else ""
            return s1 + h + ":" + s2 + m
        }
    }
}
