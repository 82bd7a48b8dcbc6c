/*
 * Serves two lists from one ListAdapter, chosen by kind: kind 0 shows socket timers in
 * TimerViewHolder, and any other kind shows a Wi-Fi list of DeviceHeader and Device rows in two
 * holder types. Diffing uses whichever callback is passed in, such as ItemDiffCallback. Row clicks
 * and switch toggles go through the dispatcher classes and land in the listener fields below,
 * which the owner sets. For timers, the payload bind updates only the switch when the enable flag
 * alone changed.
 */
package app.socket

import app.log.LogHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.socket2.Device
import app.socket2.DeviceBase
import app.socket2.DeviceHeader
import app.socket2.SocketTimer
import com.dalmerix.cloud.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import app.util4.formatWeekdays
import app.socket.ActionClickListener as HolderClickListener

/** Adapter for socket timers (kind 0) and the socket Wi-Fi list (kind 1). */
class SocketListAdapter(
    callback: DiffUtil.ItemCallback<Any>,
    val kind: Int,
) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {

    /**
     * Read by ItemClickDispatcher kind 0 with the clicked timer; while null, timer clicks do
     * nothing.
     */
    var itemClickListener: ((Any) -> Unit)? = null
    /**
     * Read by ActionDispatcher kind 0 with the timer and the switch's new state.
     */
    var itemCheckedListener: ((Any, Boolean) -> Unit)? = null

    // The Wi-Fi list's (kind 1) two listeners, as ActionClickListener reads them: a device row's
    // click, and the header's action. p(position) is the row's item.
    var onItemClick: ((Any) -> Any?)? = null
    var onFooterClick: (() -> Any?)? = null

    fun p(position: Int): Any = getItem(position)

    override fun getItemViewType(position: Int): Int {
        // Timer rows keep the default view type, which onCreateViewHolder ignores for kind 0.
        if (kind != 1) return super.getItemViewType(position)
        val item = getItem(position) as DeviceBase
        return when (item) {
            is DeviceHeader -> 1
            is Device -> 2
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_socket_timer, parent, false)
                TimerViewHolder(view)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                when (viewType) {
                    1 -> DeviceHeaderHolder(inflater.inflate(R.layout.item_socket_wifi_header, parent, false))
                    2 -> DeviceHolder(inflater.inflate(R.layout.item_socket_wifi_device, parent, false))
                    else -> throw IllegalArgumentException()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (kind == 0) {
            bindTimerItem(holder as TimerViewHolder, position)
            return
        }
        val item = getItem(position) as DeviceBase
        when {
            holder is DeviceHeaderHolder && item is DeviceHeader -> {
                val actionView = holder.actionView
                val itemView = holder.itemView
                val titleRes = item.value
                // Header height is 52dp for the ble_wifi_available title and 48dp otherwise,
                // converted to pixels and truncated. For example, at density 3 these are 156px and
                // 144px.
                val minHeight = if (titleRes == R.string.ble_wifi_available) {
                    52f * itemView.context.resources.displayMetrics.density
                } else {
                    48f * itemView.context.resources.displayMetrics.density
                }
                val lp = itemView.layoutParams
                lp.height = minHeight.toInt()
                itemView.layoutParams = lp
                holder.titleView.setText(titleRes)
                actionView.visibility = if (item.showAction) View.VISIBLE else View.GONE
                // With kind 1, the listener reaches the header-action callback described above.
                actionView.setOnClickListener(HolderClickListener(holder, 1, this))
            }
            holder is DeviceHolder && item is Device -> {
                val itemView = holder.itemView
                val isTop = item.isFirst
                val isBottom = item.isLast
                // The background follows the row's place in its group: a lone row is rounded all
                // round, the first row on top, the last row at the bottom, and the rest are
                // square. The divider is hidden under the last row.
                val bg = if (isTop && isBottom) R.drawable.bg_socket_wifi_all_round
                    else if (isTop) R.drawable.bg_socket_wifi_top_round
                    else if (isBottom) R.drawable.bg_socket_wifi_bottom_round
                    else R.drawable.bg_socket_wifi_middle
                itemView.setBackgroundResource(bg)
                holder.nameView.text = item.name
                holder.dividerView.visibility = if (isBottom) View.GONE else View.VISIBLE
                holder.iconView.visibility = if (item.showLock) View.VISIBLE else View.GONE
                // An rssi above -70 is good, above -80 is ok, and anything else is bad. For
                // example, -75 is ok and -80 is bad.
                val icon = if (item.rssi > -70) R.drawable.ic_signal_good else if (item.rssi > -80) R.drawable.ic_signal_ok else R.drawable.ic_signal_bad
                holder.signalView.setImageResource(icon)
                holder.connected.visibility = if (item.connected) View.VISIBLE else View.GONE
                itemView.setOnClickListener(HolderClickListener(holder, 0, this))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (kind != 0) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val timerHolder = holder as TimerViewHolder
        // Full rebind when there is no payload or any payload other than "enable". Merged payloads
        // can hold several "enable" entries and still take the short path.
        if (payloads.isEmpty() || payloads.any { it != "enable" }) {
            bindTimerItem(timerHolder, position)
            return
        }
        // Only the enable flag changed: just sync the switch
        val timer = getItem(position) as SocketTimer
        val switchView = timerHolder.switchTimer
        val enabled = timer.enable == 1
        // The switch is left alone when it already shows the stored state.
        if (enabled != switchView.isChecked) {
            switchView.setChecked(enabled)
        }
    }

    fun bindTimerItem(holder: TimerViewHolder, position: Int) {
        val timer = getItem(position) as SocketTimer
        val switchView = holder.switchTimer
        val h = timer.hour
        val m = timer.minute
        val timeView = holder.timeView
        val ctx = timeView.context
        timeView.text = when {
            // Delay timers store negative hours and minutes and are shown as absolute values. For
            // example, -1 and -30 give the hour-and-minute text with 1 and 30, -2 and 0 give 120
            // minutes, and 0 and -45 give 45 minutes. Every other case, including non-delay
            // timers, is shown as HH:mm.
            timer.isDelay && h < 0 && m < 0 -> ctx.getString(R.string.lot_socket_delay_hour_minutes, abs(h), abs(m))
            timer.isDelay && h < 0 && m == 0 -> ctx.getString(R.string.lot_socket_delay_minutes, abs(h) * 60)
            timer.isDelay && h == 0 && m < 0 -> ctx.getString(R.string.lot_socket_delay_minutes, abs(m))
            else -> TimerViewHolder.formatTime(h, m)
        }
        val detailView = holder.detailView
        val sb = StringBuilder()
        if (timer.action == 1) {
            sb.append(LogHelper.getApp().getString(R.string.lot_socket_on))
        } else {
            sb.append(LogHelper.getApp().getString(R.string.lot_socket_off))
        }
        sb.append(",")
        if (timer.isDelay) {
            val at = timer.at
            var str = ""
            if (at.isNotEmpty()) {
                try {
                    val inst = Instant.parse(at)
                    // at is parsed as an ISO instant and shown in the system time zone: a future
                    // time omits the year, and a present or past time includes it. If at is empty
                    // or fails to parse, the text ends after the comma.
                    val fmt = if (Instant.now().isBefore(inst)) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm"
                    str = inst.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(fmt))
                } catch (ex: Exception) {
                    str = ""
                }
            }
            sb.append(str)
        } else {
            // The cast is unchecked, so the element type of dayOfWeek is not verified here.
            @Suppress("UNCHECKED_CAST")
            sb.append(formatWeekdays(timer.dayOfWeek as List<app.device2.WeekMode>, LogHelper.getApp()))
        }
        detailView.text = sb.toString()
        // The old listener is removed before setChecked so that rebinding a recycled holder does
        // not report the new state through the previous item's callback.
        switchView.setOnCheckedChangeListener(null)
        // Only an enable value of 1 shows as on.
        switchView.setChecked(timer.enable == 1)
        // The click and toggle callbacks read the holder's current position when they fire.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            // Clicks that arrive while the row has no adapter position, such as during removal,
            // are ignored.
            if (pos != RecyclerView.NO_POSITION) ItemClickDispatcher(pos, 0, this).onClick(v)
        }
        switchView.setOnCheckedChangeListener { button, isChecked ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                // The toggle passes through CheckChangeDispatcher kind 0 and then ActionDispatcher
                // kind 0, which calls itemCheckedListener with the item at pos and isChecked.
                CheckChangeDispatcher(0, ActionDispatcher(pos, 0, this)).onCheckedChanged(button, isChecked)
            }
        }
    }
}
