/*
 * Passes the first location fix it receives to the session's callback, then unregisters itself
 * from the session's LocationManager to stop further updates.
 */
package app.permission2

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import app.telribex.screencopy.ScreenCopyHandler
import app.data.CameraSession

class SingleLocationListener(cameraSession: CameraSession) : LocationListener {

    val _request = cameraSession

    override fun onLocationChanged(location: Location) {
        (_request.callback as ScreenCopyHandler).invoke(location)
        (_request.locationManager as LocationManager).removeUpdates(this)
    }
}
