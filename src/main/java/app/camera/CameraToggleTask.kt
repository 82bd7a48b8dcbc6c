package app.camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import app.virtualcamera.CameraSession
import app.virtualcamera.CameraState
import app.virtualcamera.VirtualCameraStream
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * Switches the phone's camera for the cloud phone (the screen copy's camera request, after the
 * camera permission): on opens the back camera (else the first one) into [session], whose device
 * callback builds the capture session; off stops the stream the session feeds, as a lost camera does.
 */
class CameraToggleTask(
    private val session: CameraSession,
    private val enabled: Boolean,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val listener = session.listener as ICameraSessionListener?
        val state = session.state as AtomicReference<CameraState>
        if (!enabled) {
            val stream = listener?.stream as VirtualCameraStream? ?: return
            stream.cameraOpen = false
            stream.stop()
            return
        }
        // Only a closed camera is opened; a camera opening or open already stays as it is.
        if (!state.compareAndSet(CameraState.CLOSED, CameraState.OPENING)) return
        try {
            val manager = session.activity.getSystemService(CameraManager::class.java)
            val ids = manager.cameraIdList
            val id = ids.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                    CameraCharacteristics.LENS_FACING_BACK
            } ?: ids.first()
            manager.openCamera(id, session.deviceCallback as CameraDevice.StateCallback, Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            listener?.reset()
            state.set(CameraState.CLOSED)
        }
    }
}
