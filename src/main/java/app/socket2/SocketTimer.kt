/*
 * Timer entry with id, delay flag, hour and minute, action, days and enable flag.
 */
package app.socket2

data class SocketTimer(
    val id: String,
    val isDelay: Boolean,
    val hour: Int,
    val minute: Int,
    val action: Int,
    val dayOfWeek: MutableList<
        Any
    >,
    val enable: Int,
    val at: String
)
