/*
 * Shared state of the render thread. Its HandlerThread is created here but not started. The EGL
 * objects, handler and renderer must be assigned before FrameListener or GlTask reads them;
 * otherwise the lateinit access throws.
 */
package app.virtualcamera

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

class GlThread(
    val context: Context,
    val inputSurface: Surface?,
    val textureId: Int,
    val surfaceTexture: SurfaceTexture,
) {
    val handlerThread: HandlerThread = HandlerThread("LDC_VCRenderThread")

    lateinit var eglDisplay: EGLDisplay
    lateinit var eglContext: EGLContext
    lateinit var eglSurface: EGLSurface
    lateinit var glHandler: Handler

    lateinit var renderer: ShaderProgram
}
