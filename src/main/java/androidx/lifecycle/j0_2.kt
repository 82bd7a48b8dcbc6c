package androidx.lifecycle

import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES11Ext
import android.opengl.GLES20
import app.virtualcamera.GlThread

/**
 * Task 27 on the virtual camera's GL thread: draws the newest camera frame into the encoder's
 * input surface, stamped with the frame's time. Nothing is drawn once the renderer is released.
 */
class j0_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val thread = target as GlThread
        val renderer = thread.renderer
        if (renderer.released) return
        thread.surfaceTexture.updateTexImage()
        val program = renderer.programId
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        renderer.bindQuad()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, thread.textureId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        EGLExt.eglPresentationTimeANDROID(thread.eglDisplay, thread.eglSurface, thread.surfaceTexture.timestamp)
        EGL14.eglSwapBuffers(thread.eglDisplay, thread.eglSurface)
    }
}
