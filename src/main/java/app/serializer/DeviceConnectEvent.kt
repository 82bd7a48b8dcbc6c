package app.serializer

/** The event the app center page subscribes to: the device is reachable again, so its app list is checked. */
class DeviceConnectEvent
