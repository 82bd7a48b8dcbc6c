package app.picker

import app.socket.timer.PickerItem
import top.defaults.view.PickerView

/** The items of a picker wheel (the socket timer editor's hours and minutes), in order. */
class PickerAdapter(@Suppress("UNUSED_PARAMETER") kind: Int, private val items: List<PickerItem>) : PickerView.Adapter<PickerItem>() {
    override fun getItemCount(): Int = items.size

    override fun getItem(index: Int): PickerItem = items[index]
}
