package app.socket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R

/** Section header of the socket Wi-Fi list: its title and an optional action. */
class DeviceHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_title)
    val actionView: View = view.findViewById(R.id.iv_action)
}
