package app.data

import app.permission2.SingleLocationListener

/**
 * The screen-copy session's one-shot location request: activity hosts it, locationManager delivers the
 * fixes to locationListener, and the first fix goes to callback (ScreenCopyHandler kind 2, which sends it
 * to the cloud phone); the listener then unregisters itself.
 */
class CameraSession(val activity: Any?, val callback: Any?, val locationManager: Any?) {
    val locationListener = SingleLocationListener(this)
}
