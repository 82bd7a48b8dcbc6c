package app.virtualcamera

import android.content.Context
import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * The GL program that draws the camera's external (OES) texture over the whole output surface:
 * a four-vertex strip of x, y, s, t; [mirror] flips the picture left to right.
 */
class ShaderProgram(val mirror: Boolean) {
    @Volatile
    var released = false
    var programId = 0
    lateinit var vertexBuffer: FloatBuffer

    val vertexData: FloatArray = if (mirror) {
        floatArrayOf(-1f, -1f, 1f, 0f, 1f, -1f, 0f, 0f, -1f, 1f, 1f, 1f, 1f, 1f, 0f, 1f)
    } else {
        floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f)
    }

    /** Points the program's aPosition and aTexCoord at the strip's x, y and s, t. */
    fun bindQuad() {
        val position = GLES20.glGetAttribLocation(programId, "aPosition")
        val texCoord = GLES20.glGetAttribLocation(programId, "aTexCoord")
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer)
        GLES20.glEnableVertexAttribArray(position)
        vertexBuffer.position(2)
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texCoord)
    }

    companion object {
        fun readAsset(context: Context, path: String): String =
            context.assets.open(path).bufferedReader().use { it.readText() }

        /** Compiles one shader; a compile error throws with the driver's log. */
        fun compileShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("Shader compile error: $log")
            }
            return shader
        }
    }
}
