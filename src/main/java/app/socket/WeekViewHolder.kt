package app.socket

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R

/** Row of the repeat-days list: the day's name and its check mark. */
class WeekViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvWeek: TextView = view.findViewById(R.id.tv_week)
    val ivChecked: ImageView = view.findViewById(R.id.iv_checked)
}
