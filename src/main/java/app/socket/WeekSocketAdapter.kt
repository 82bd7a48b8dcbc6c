/*
 * Shows a list of weekdays, each with a check mark when its SocketWeek is checked. On each bind,
 * the row gets a new ItemClickDispatcher holding its position, mode 1 and this adapter.
 */
package app.socket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import app.socket2.SocketWeek
import app.util4.getWeekdayName

class WeekSocketAdapter(callback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, RecyclerView.ViewHolder>(callback) {
    var itemClickListener: ((Any) -> Unit)? = null
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return WeekViewHolder(LayoutInflater.from(group.context).inflate(R.layout.item_socket_week, group, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as WeekViewHolder
        // Every item must be a SocketWeek even though the list is typed Any, or this cast throws.
        val item = getItem(i) as SocketWeek

        holder.tvWeek.text = getWeekdayName(item.value, holder.tvWeek.context)
        holder.ivChecked.visibility = if (item.checked) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener(ItemClickDispatcher(i, 1, this))
    }
}
