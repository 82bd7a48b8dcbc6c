package app.socket2

/** A row of the socket Wi-Fi list: a [DeviceHeader] or a [Device]. */
sealed class DeviceBase
