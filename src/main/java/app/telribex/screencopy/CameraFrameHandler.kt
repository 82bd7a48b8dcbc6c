package app.telribex.screencopy

import app.camera.ICameraSessionListener
import app.virtualcamera.VirtualCameraStream
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity

/** The base activity's second camera session reports to the same kind of listener. */
typealias ScreenCopyCallback = CameraFrameHandler

/** The screen copy ignores the back key: the action panel's exit ends it. */
typealias BackPressCallback = IgnoreBackPressCallback

/**
 * What a screen-copy camera session reports to while it opens the phone's camera for the cloud
 * phone: the stream it feeds and whether the camera is open. The render and encode chain that
 * would send the frames on is not in this build (a stand-in for that engine): this listener keeps
 * the stream's state only.
 */
class CameraFrameHandler(private val activity: ScreenCopyActivity, private val tag: Any?) : ICameraSessionListener {
    override val stream = VirtualCameraStream()

    override fun reset() {
        stream.cameraOpen = false
    }

    override fun startRenderThread() {
        stream.cameraOpen = true
    }
}
