/*
 * A GLSurfaceView that draws through a ScreenCopyRenderer with an OpenGL ES 3 context and only
 * redraws on request, exposing the renderer's Surface as the target for incoming frames. Once the
 * video size is set, it measures itself to the video's aspect ratio, fitted inside the space the
 * parent offers.
 */
package com.dalmerix.libs.screen_copy_client.widget

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Surface
import screen.render.ScreenCopyRenderer

class ScreenCopyGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {
    /**
     * The renderer receives this view at construction.
     */
    private val renderer = ScreenCopyRenderer(this)
    /**
     * Zero means the size is still unknown, and onMeasure then takes the full offered size;
     * setting these fields does not trigger a new layout by itself.
     */
    var videoWidth = 0
    var videoHeight = 0

    /** The remote frame's size, which touches are scaled to (the video's size). */
    val frameWidth: Int get() = videoWidth
    val frameHeight: Int get() = videoHeight

    init {
        // This must come before setRenderer, because GLSurfaceView rejects a client version change
        // once a renderer is set.
        setEGLContextClientVersion(3) // 使用 OpenGL ES 3.0
        setRenderer(renderer)
        // The render mode is set after setRenderer because it is forwarded to the render thread
        // that setRenderer starts.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    val surface: Surface get() = renderer.surface

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 关键：测量宽高
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        // 已知视频分辨率时按视频宽高比缩放
        if (videoWidth > 0 && videoHeight > 0) {
            val videoRatio = videoWidth.toFloat() / videoHeight
            val viewRatio = width.toFloat() / height

            // Video 1920x1080 (ratio 1.78) in a 1080x1920 view (ratio 0.5625) keeps the width and
            // gives height 1080 / 1.78 = 607; video 1080x1920 in a 1080x1080 view gives width 1080
            // * 0.5625 = 607.
            if (videoRatio > viewRatio) {
                height = (width / videoRatio).toInt()
            } else {
                width = (height * videoRatio).toInt()
            }
            setMeasuredDimension(width, height)
        } else {
            setMeasuredDimension(width, height)
        }
    }
}
