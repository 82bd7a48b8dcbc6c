/*
 * Tracks a virtual camera stream and starts its stop chain; TAG is the log tag shared across these
 * files.
 */
package app.virtualcamera

import android.graphics.SurfaceTexture
import android.util.Log
import androidx.lifecycle.b1_2

internal const val TAG = "LDC_VIRTUAL_CAMERA"

class VirtualCameraStream {
    var started = false
    var cameraOpen = false
    var frameCount = 0

    lateinit var cameraManager: CameraSession
    lateinit var glThread: GlThread
    lateinit var surfaceTexture: SurfaceTexture
    lateinit var encoder: b1_2

    fun stop() {
        if (!started) {
            Log.w(TAG, "stop: Not start")
            return
        }
        // Detached first, so that no new frames are posted to the GL thread during teardown.
        surfaceTexture.setOnFrameAvailableListener(null)
        cameraManager.release(StopAction(this, 1))
    }
}
