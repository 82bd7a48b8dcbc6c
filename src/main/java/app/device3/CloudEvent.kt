package app.device3

/**
 * The event DeviceSettingFragment subscribes to (onMessage). Nothing in the app posts it: R8 left
 * the handler's body a bare throw, as it does for code that never runs.
 */
class CloudEvent
