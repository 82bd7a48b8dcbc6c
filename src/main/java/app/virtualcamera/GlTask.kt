/*
 * Tears down the GL render thread in two hops. Kind 0 runs on the GL thread, frees the shader
 * program, texture and EGL objects there, and then posts kind 1 to the main looper. Kind 1 drops
 * the GL handler's queued work, quits and joins the handler thread, and then runs the callback.
 */
package app.virtualcamera

import android.opengl.EGL14
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.util.Log

class GlTask(
    private val glThread: GlThread,
    private val callback: StopAction,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val renderer: ShaderProgram = glThread.renderer
                renderer.released = true
                Log.i(TAG, "Releasing OESRenderer...")

                // programId is zeroed after deletion, so zero marks the program as already
                // deleted.
                if (renderer.programId != 0) {
                    GLES20.glDeleteProgram(renderer.programId)
                    renderer.programId = 0
                }

                run {
                    if (glThread.textureId != 0) {
                        GLES20.glDeleteTextures(
                            1,
                            intArrayOf(
                                glThread.textureId
                            ),
                            0
                        )
                    }
                }

                // Unbinding first means the surface and context are not current on this thread
                // when they are destroyed.
                EGL14.eglMakeCurrent(
                    glThread.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
                )
                EGL14.eglDestroySurface(glThread.eglDisplay, glThread.eglSurface)
                EGL14.eglDestroyContext(glThread.eglDisplay, glThread.eglContext)
                EGL14.eglTerminate(glThread.eglDisplay)

                val mainLooper = Looper.getMainLooper()
                val mainHandler = Handler(mainLooper)
                mainHandler.post(GlTask(glThread, callback, 1))
            }

            else -> {
                val ht = glThread.handlerThread
                // Queued messages, such as frame tasks posted by FrameListener, are removed so
                // that quitSafely does not run them after the EGL objects are gone.
                glThread.glHandler.removeCallbacksAndMessages(null)

                if (ht.isAlive) {
                    ht.quitSafely()
                    try {
                        // The join runs on the main thread because a thread cannot join itself;
                        // the callback runs only if the thread was alive and the join was not
                        // interrupted.
                        ht.join()
                        Log.i(TAG, "GLRenderThread Thread stopped.")
                        callback.invoke()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }
}
