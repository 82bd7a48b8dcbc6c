/*
 * Shows the cloud phone's decoded video through OpenGL ES 2.0. The SurfaceTexture behind [surface]
 * exists from construction, so a decoder can be given the surface before the GL thread runs.
 * onSurfaceCreated later attaches it to a new external texture and builds the shader program. Each
 * onDrawFrame takes the newest frame into that texture and draws it as a four-vertex strip, with
 * the texture's transform matrix mapping the coordinates.
 */
package screen.render

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import app.virtualcamera.FrameListener
import app.virtualcamera.ShaderProgram
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the cloud phone's decoded video on [view]. The decoder writes into [surface]; each new
 * frame asks the view to render, and the frame is drawn from its external texture over the view.
 */
class ScreenCopyRenderer(val view: GLSurfaceView) : GLSurfaceView.Renderer {
    /**
     * Made without a GL context; onSurfaceCreated attaches it to the texture it creates, and
     * updateTexImage works only after that.
     */
    private val surfaceTexture = SurfaceTexture(false)
    val surface = Surface(surfaceTexture)
    private val quad = ShaderProgram(false)
    private var textureId = 0
    private val matrix = FloatArray(16)

    init {
        surfaceTexture.setOnFrameAvailableListener(FrameListener(1, this))
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        surfaceTexture.attachToGLContext(textureId)
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, ShaderProgram.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX))
        GLES20.glAttachShader(program, ShaderProgram.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT))
        GLES20.glLinkProgram(program)
        quad.programId = program
        // Four bytes per float; GL reads vertex data from a direct buffer in native order, and
        // position 0 rewinds it after the put.
        quad.vertexBuffer = ByteBuffer.allocateDirect(quad.vertexData.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(quad.vertexData).also { it.position(0) }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Must run on the GL thread that attached the texture; it takes the latest decoded frame,
        // so frames that arrived in between are not drawn.
        surfaceTexture.updateTexImage()
        // The matrix can change per frame (crop and orientation of the decoder's buffer), so it is
        // read again after every update.
        surfaceTexture.getTransformMatrix(matrix)
        val program = quad.programId
        GLES20.glUseProgram(program)
        quad.bindQuad()
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private companion object {
        const val VERTEX = """
            attribute vec4 aPosition;
            attribute vec4 aTexCoord;
            uniform mat4 uTexMatrix;
            varying vec2 vTexCoord;
            void main() {
                gl_Position = aPosition;
                vTexCoord = (uTexMatrix * aTexCoord).xy;
            }"""
        const val FRAGMENT = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            uniform samplerExternalOES uTexture;
            varying vec2 vTexCoord;
            void main() {
                gl_FragColor = texture2D(uTexture, vTexCoord);
            }"""
    }
}
