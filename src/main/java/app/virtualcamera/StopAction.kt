/*
 * Final stop steps for a VirtualCameraStream, run as the onClosed callback of
 * CameraSession.release and as GlTask's callback. Because kind 0 runs only after the GL thread has
 * been joined, the SurfaceTexture and encoder are freed only once rendering has stopped.
 */
package app.virtualcamera

import android.media.MediaCodec
import android.util.Log
import android.view.Surface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

// kind 1 stops the GL thread and then runs kind 0, which releases the texture and the encoder.
class StopAction(
    private val streamer: VirtualCameraStream,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                streamer.surfaceTexture.release()
                val encoder = streamer.encoder
                Log.i(TAG, "video encoder stop: ")
                encoder.d = null
                // Codec errors are logged and the remaining steps still run: the encoder surface
                // is released and both flags are cleared, so stop() returns early until the stream
                // is started again.
                try {
                    (encoder.c as CoroutineScope).cancel(null)
                    val codec = encoder.a as MediaCodec
                    codec.signalEndOfInputStream()
                    codec.stop()
                    codec.release()
                } catch (e: Exception) {
                    Log.e(TAG, "video encoder stop error: ", e)
                }
                (streamer.encoder.b as Surface).release()
                streamer.started = false
                streamer.cameraOpen = false
            }

            else -> {
                val glThread = streamer.glThread
                val onStopped = StopAction(streamer, 0)
                Log.i(TAG, "GLRenderThread stopping...")
                glThread.glHandler.post(GlTask(glThread, onStopped, 0))
            }
        }

    }
}
