package app.socket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmerix.cloud.R
import d1.c_2
import d1.p0_2
import d1.v1_2
import app.login.ClickDispatcher
import app.socket2.SocketWeek
import app.util4.AppUtils

/**
 * Each row shows a weekday name and a check mark that is visible only for checked items.
 */
class WeekSocketAdapter(callback: c_2) : p0_2(callback) {
    var itemListener: ClickDispatcher? = null
    override fun h(group: ViewGroup, i: Int): v1_2 {
        return WeekViewHolder(LayoutInflater.from(group.context).inflate(R.layout.item_socket_week, group, false))
    }

    override fun f(viewHolder: v1_2, i: Int) {
        val holder = viewHolder as WeekViewHolder
        val item = p(i) as SocketWeek

        holder.tvWeek.text = AppUtils.getWeekdayName(item.value, holder.tvWeek.context)
        holder.ivChecked.visibility = if (item.checked) View.VISIBLE else View.GONE

        // The listener is built from the bind-time position i, so it is replaced on every bind.
        holder.a.setOnClickListener(ItemClickDispatcher(i, 1, this))
    }
}
