/*
 * Immutable DeviceBase entry with name, bssid, rssi and display flags.
 */
package app.socket2

data class Device(
    val name: String,
    val bssid: String,
    val rssi: Int,
    val showLock: Boolean,
    val isFirst: Boolean,
    val isLast: Boolean,
    val connected: Boolean
): DeviceBase()
