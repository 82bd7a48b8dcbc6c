/*
 * Drives a CameraSession owner from camera open to session request. On open it builds a
 * record-template request aimed at the owner's surface and asks for a single-output capture
 * session whose callbacks, a CameraSessionCallback, run on the main executor. A setup failure
 * closes the device, calls the listener's reset and sets the shared state to CLOSED. A disconnect
 * or error stops the listener's stream, closes the device and sets CLOSED.
 */
package app.virtualcamera

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.util.Log
import android.view.Surface
import androidx.core.content.ContextCompat
import app.camera.ICameraSessionListener
import java.util.concurrent.atomic.AtomicReference

class CameraDeviceCallback(private val owner: CameraSession) : CameraDevice.StateCallback() {
    override fun onOpened(dev: CameraDevice) {
        Log.i(TAG, "on opened")
        // Stored first, so that release() can close this device once the session reaches OPEN.
        owner.device = dev

        val builder = try {
            dev.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        } catch (e: CameraAccessException) {
            Log.e(TAG, "on opened: createCaptureRequest error", e)
            dev.close()
            (owner.listener as ICameraSessionListener?)?.reset()
            (owner.state as AtomicReference<CameraState>).set(CameraState.CLOSED)
            return
        }

        // onConfigured builds the repeating request from this builder, so it has to be set before
        // the session is requested.
        owner.requestBuilder = builder
        // The owner's surface must already be set when the device opens; if it is null, no session
        // is requested.
        val surface = owner.surface as Surface?
        if (surface == null) {
            Log.w(TAG, "on opened: surface is null")
            dev.close()
            (owner.listener as ICameraSessionListener?)?.reset()
            (owner.state as AtomicReference<CameraState>).set(CameraState.CLOSED)
            return
        }
        builder.addTarget(surface)

        val outputs = listOf(surface)
        val callback = owner.sessionCallback as CameraSessionCallback

        // The only output is the surface the builder targets, since a repeating request may target
        // only configured outputs.
        val configs = outputs.map { OutputConfiguration(it) }
        val executor = ContextCompat.getMainExecutor(owner.context as Context)
        val configure = SessionConfiguration(
            SessionConfiguration.SESSION_REGULAR,
            configs,
            executor,
            callback
        )

        try {
            dev.createCaptureSession(configure)
        } catch (e: UnsupportedOperationException) {
            Log.e(TAG, "createCaptureSession: createCaptureSession error", e)
        }
    }

    override fun onDisconnected(dev: CameraDevice) {
        Log.i(TAG, "on disconnected")
        val listener = owner.listener as ICameraSessionListener?
        if (listener != null) {
            // stop() returns at once unless the stream was started; otherwise it releases the
            // stream's cameraManager, which begins the StopAction chain.
            val stream = listener.stream as VirtualCameraStream
            stream.cameraOpen = false
            stream.stop()
        }
        dev.close()
        (owner.state as AtomicReference<CameraState>).set(CameraState.CLOSED)
    }

    override fun onError(dev: CameraDevice, error: Int) {
        Log.e(TAG, "on error -> $error")
        val listener = owner.listener as ICameraSessionListener?
        if (listener != null) {
            val stream = listener.stream as VirtualCameraStream
            stream.cameraOpen = false
            stream.stop()
        }
        dev.close()
        (owner.state as AtomicReference<CameraState>).set(CameraState.CLOSED)
    }
}
