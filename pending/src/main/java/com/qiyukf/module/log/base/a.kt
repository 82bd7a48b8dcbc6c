/*
 * Runs one of several jobs chosen by a: codes 0, 1 and 2 pass c and b on to the static a method of
 * UnicornLogBase, rj or ur, and any other code treats c as a GlThread and sets up its rendering.
 * That setup fills the thread's eglDisplay, eglContext, eglSurface and renderer fields in order:
 * display, config, context, window surface on inputSurface, then make current, then compile and
 * link the OES shader program from assets and load its vertex buffer. GL contexts are current per
 * thread, so later GL calls against this context have to come from the thread that ran this. The
 * frame listener is attached last, so frame callbacks only start once the program and buffer
 * exist.
 */
package com.qiyukf.module.log.base

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.util.Log
import com.qiyukf.rj
import com.qiyukf.ur
import app.virtualcamera.FrameListener
import app.virtualcamera.GlThread
import app.virtualcamera.ShaderProgram
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * a picks the branch, c is the object that branch casts and works on, and b is a flag passed
 * through; in the GL branch b goes to the ShaderProgram constructor. If c is not of the type the
 * branch expects, the cast throws ClassCastException.
 */
class a(val a: Int, val c: Any, val b: Boolean) :
    Runnable {
    override fun run() {
        when (this.a) {
            0 -> UnicornLogBase.a(this.c as UnicornLogBase, this.b)
            1 -> rj.a(this.c as rj, this.b)
            2 -> ur.a(this.c as ur, this.b)
            else -> {
                // Any code other than 0, 1 or 2 lands here, so c must be a GlThread.
                val glThread = this.c as GlThread
                Log.i("LDC_VIRTUAL_CAMERA", "gl render thread init egl: ")

                glThread.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
                if (glThread.eglDisplay == EGL14.EGL_NO_DISPLAY) {
                    throw RuntimeException("Unable to get EGL14 display")
                } else {
                    val version = IntArray(2)
                    // The major version is written to version[0] and the minor to version[1]; a
                    // false return stops setup with an exception.
                    if (!EGL14.eglInitialize(
                            glThread.eglDisplay,
                            version,
                            0,
                            version,
                            1
                        )
                    ) {
                        throw RuntimeException("Unable to initialize EGL14")
                    } else {
                        // ES3-renderable RGBA8888 config
                        val attribList = intArrayOf(
                            12352,
                            64,
                            12324,
                            8,
                            12323,
                            8,
                            12322,
                            8,
                            12321,
                            8,
                            12344
                        )
                        // The config array has one slot, so at most one matching config is
                        // returned, and numConfigs receives the match count.
                        val configs: Array<EGLConfig?> = arrayOfNulls(1)
                        val numConfigs = IntArray(1)
                        EGL14.eglChooseConfig(
                            glThread.eglDisplay,
                            attribList,
                            0,
                            configs,
                            0,
                            1,
                            numConfigs,
                            0
                        )
                        // The return value of eglChooseConfig is not checked; a null first slot is
                        // what signals that nothing matched.
                        val config = configs[0] ?: throw RuntimeException("No suitable EGLConfig found")

                        // client version 3
                        val contextAttribs = intArrayOf(12440, 3, 12344)
                        // Passing EGL_NO_CONTEXT means this context shares no objects with any
                        // other context.
                        glThread.eglContext = EGL14.eglCreateContext(
                            glThread.eglDisplay,
                            config,
                            EGL14.EGL_NO_CONTEXT,
                            contextAttribs,
                            0
                        )

                        val surfaceAttribs = null
                        // The window surface wraps glThread.inputSurface, which must already hold
                        // a valid window before this runs.
                        val surface = EGL14.eglCreateWindowSurface(
                            glThread.eglDisplay,
                            config,
                            glThread.inputSurface,
                            surfaceAttribs,
                            0
                        )
                        glThread.eglSurface = surface

                        // The same surface is bound for drawing and reading, and the context
                        // becomes current on the calling thread; every GL call below needs this.
                        EGL14.eglMakeCurrent(
                            glThread.eglDisplay,
                            glThread.eglSurface,
                            glThread.eglSurface,
                            glThread.eglContext
                        )
                        val shaderProgram = ShaderProgram(this.b)
                        glThread.renderer = shaderProgram

                        val appContext = glThread.context
                        Log.i("LDC_VIRTUAL_CAMERA", "oes render start: ")
                        // Both shader sources are read from the app's assets through appContext by
                        // their relative paths.
                        val vertexShaderSource = ShaderProgram.readAsset(
                            appContext,
                            "shader/virtual_camera_oes_vertex.glsl"
                        )
                        val fragmentShaderSource = ShaderProgram.readAsset(
                            appContext,
                            "shader/virtual_camera_oes_fragment.glsl"
                        )

                        // vertex and fragment shader types
                        val vertexShader =
                            ShaderProgram.compileShader(35633, vertexShaderSource)
                        val fragmentShader =
                            ShaderProgram.compileShader(35632, fragmentShaderSource)

                        val programId = GLES20.glCreateProgram()
                        GLES20.glAttachShader(programId, vertexShader)
                        GLES20.glAttachShader(programId, fragmentShader)
                        GLES20.glLinkProgram(programId)

                        // link status
                        val linkStatus = IntArray(1)
                        GLES20.glGetProgramiv(programId, 35714, linkStatus, 0)
                        // The info log is read before the program is deleted, because it cannot be
                        // queried afterwards.
                        if (linkStatus[0] == 0) {
                            val error = GLES20.glGetProgramInfoLog(programId)
                            GLES20.glDeleteProgram(programId)
                            throw RuntimeException("Program link error: $error")
                        } else {
                            // The shaders are only flagged for deletion here; the linked program
                            // keeps working, and they are freed once detached or once the program
                            // is deleted.
                            GLES20.glDeleteShader(vertexShader)
                            GLES20.glDeleteShader(fragmentShader)

                            shaderProgram.programId = programId
                            val vertices = shaderProgram.vertexData
                            // Each float takes 4 bytes, so for example 16 vertex floats need a
                            // 64-byte buffer; it is direct and in native order so GL can read it.
                            val buffer =
                                ByteBuffer.allocateDirect(vertices.size * 4).order(
                                    ByteOrder.nativeOrder()
                                ).asFloatBuffer()
                            shaderProgram.vertexBuffer = buffer
                            buffer.put(vertices)
                            // put leaves the position at the end of the data, so it is reset to 0
                            // for GL to read from the start.
                            shaderProgram.vertexBuffer.position(0)

                            // The viewport uses fixed values rather than the size of the surface.
                            GLES20.glViewport(0, 0, 1080, 1920)

                            val listener = FrameListener(0, glThread)
                            // Frame-available callbacks are delivered on glHandler's looper rather
                            // than on an arbitrary thread.
                            glThread.surfaceTexture.setOnFrameAvailableListener(listener ,glThread.glHandler)

                        }
                    }
                }
            }
        }
    }
}
