package app.socket2

/** Section header of the socket Wi-Fi list: [value] is its title string resource. */
data class DeviceHeader(
    val value: Int,
    val showAction: Boolean
) : DeviceBase()
