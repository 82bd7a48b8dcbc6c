/*
 * Pairs a WeekMode with whether it is checked, as one value.
 */
package app.socket2

import app.device2.WeekMode

data class SocketWeek(
    val value: WeekMode,
    val checked: Boolean
)
