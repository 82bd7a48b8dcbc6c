package app.socket

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R

/** Network row of the socket Wi-Fi list: name, lock, signal, connected mark and divider. */
class DeviceHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(R.id.tv_name)
    val iconView: ImageView = view.findViewById(R.id.iv_lock)
    val signalView: ImageView = view.findViewById(R.id.iv_signal)
    val connected: View = view.findViewById(R.id.iv_connected)
    val dividerView: View = view.findViewById(R.id.divider)
}
