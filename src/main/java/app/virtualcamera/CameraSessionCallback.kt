/*
 * Finishes camera startup once the capture session is configured. It stores the session and starts
 * the repeating request from the builder that onOpened left in requestBuilder. It then tells the
 * listener to start rendering, and only after that marks the state OPEN. Any failure resets the
 * listener and marks the state CLOSED.
 */
package app.virtualcamera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log
import app.camera.ICameraSessionListener
import java.util.concurrent.atomic.AtomicReference

class CameraSessionCallback(private val owner: CameraSession) :
    CameraCaptureSession.StateCallback() {
    override fun onConfigured(s: CameraCaptureSession) {
        Log.i(TAG, "on configured")
        val st = owner.state as AtomicReference<CameraState>
        owner.session = s
        val builder = owner.requestBuilder as CaptureRequest.Builder?
        if (builder == null) {
            Log.w(TAG, "onConfigured: requestBuilder is null")
            (owner.listener as ICameraSessionListener?)?.reset()
            st.set(CameraState.CLOSED)
            return
        }

        try {
            s.setRepeatingRequest(builder.build(), null, null)
            // These callbacks run on the main executor given in onOpened, so this 50 ms pause
            // holds the main thread before startRenderThread.
            Thread.sleep(50)
            (owner.listener as ICameraSessionListener?)?.startRenderThread()
        } catch (e: CameraAccessException) {
            Log.e(TAG, "onConfigured: setRepeatingRequest error", e)
            (owner.listener as ICameraSessionListener?)?.reset()
            st.set(CameraState.CLOSED)
            return
        }

        st.set(CameraState.OPEN)
    }

    override fun onConfigureFailed(s: CameraCaptureSession) {
        Log.e(TAG, "on configure failed")
        (owner.listener as ICameraSessionListener?)?.reset()
        (owner.state as AtomicReference<CameraState>).set(CameraState.CLOSED)
    }
}
