/*
 * Supplies DiffUtil's comparison rules for three item types chosen by kind: timers (0), weekdays
 * (1), and Wi-Fi rows (any other kind). Identity compares a key field and contents compare whole
 * objects with equals. getChangePayload lets a timer list refresh only the switch when nothing but
 * the enable flag changed.
 */
package app.socket

import androidx.recyclerview.widget.DiffUtil
import app.socket2.Device
import app.socket2.DeviceBase
import app.socket2.DeviceHeader
import app.socket2.SocketTimer
import app.socket2.SocketWeek

/** Diff callback shared by the socket lists; [kind] selects the item type. */
class ItemDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as SocketTimer).id == (newItem as SocketTimer).id
            1 -> (oldItem as SocketWeek).value == (newItem as SocketWeek).value
            else -> {
                val left = oldItem as DeviceBase
                val right = newItem as DeviceBase
                when {
                    // A header and a device are never the same item, so a row that changes type is
                    // removed and re-inserted. Two devices with the same name count as one item.
                    left is DeviceHeader && right is DeviceHeader -> left.value == right.value
                    left is Device && right is Device -> left.name == right.name
                    else -> false
                }
            }
        }
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as SocketTimer) == (newItem as SocketTimer)
            1 -> (oldItem as SocketWeek) == (newItem as SocketWeek)
            else -> (oldItem as DeviceBase) == (newItem as DeviceBase)
        }
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        if (kind != 0) {
            // Lists other than timers keep the default payload behaviour.
            return super.getChangePayload(oldItem, newItem)
        }
        val oldTimer = oldItem as SocketTimer
        val newTimer = newItem as SocketTimer
        if (oldTimer.enable == newTimer.enable) {
            // null means the changed timer gets a full bind; in SocketListAdapter an empty payload
            // list leads to bindTimerItem.
            return null
        }
        // "enable" payload only when the enable flag is the sole difference
        val copy = SocketTimer(oldTimer.id, oldTimer.isDelay, oldTimer.hour, oldTimer.minute, oldTimer.action, oldTimer.dayOfWeek, newTimer.enable, oldTimer.at)
        // The copy is the old timer carrying the new enable value, so equality means enable was
        // the only field that differed. For example, old enable 0 at 08:00 and new enable 1 at
        // 08:00 gives "enable", while new enable 1 at 09:00 gives null.
        if (copy == newTimer) {
            return "enable"
        }
        return null
    }
}
