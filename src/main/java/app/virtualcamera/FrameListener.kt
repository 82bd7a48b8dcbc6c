/*
 * Forwards each new SurfaceTexture frame: kind 0 posts a j0_2 task to the GlThread's handler, and
 * any other kind asks the ScreenCopyRenderer's view to render.
 */
package app.virtualcamera

import android.graphics.SurfaceTexture
import androidx.lifecycle.j0_2
import screen.render.ScreenCopyRenderer

class FrameListener(private val kind: Int, private val target: Any) :
    SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(texture: SurfaceTexture) {
        when (kind) {
            0 -> {
                val thread = target as GlThread
                thread.glHandler.post(j0_2(27, thread))
            }

            else -> {
                val renderer = target as ScreenCopyRenderer
                renderer.view.requestRender()
            }

        }
    }
}
