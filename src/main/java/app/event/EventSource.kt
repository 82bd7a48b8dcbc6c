package app.event

/** Marker of the R8-merged event handlers (app.ui2.PermissionRequestHandler). */
interface EventSource

/** Marker of the R8-merged BLE event handlers (app.ui2.BleEnableListener). */
interface BleEventListener
