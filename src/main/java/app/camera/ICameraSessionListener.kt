package app.camera

/**
 * What a CameraSession reports to while it opens the camera: the stream it feeds, a reset when
 * opening fails, and the start of the render thread once frames flow.
 */
interface ICameraSessionListener {
    val stream: Any?

    fun reset()

    fun startRenderThread()
}
