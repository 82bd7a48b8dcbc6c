/*
 * Checks that the video view measures itself to fit the video inside the space it is given while
 * keeping the video's aspect ratio, and fills that space while the video size is unset.
 */
package com.dalmerix.libs.screen_copy_client.widget

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreenCopyGLSurfaceViewTest {
    @Test
    fun videoIsFittedInsideTheViewKeepingItsRatio() {
        val view = ScreenCopyGLSurfaceView(RuntimeEnvironment.getApplication(), null)
        val square = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY)
        view.measure(square, square)
        assertEquals(1080, view.measuredHeight) // size unknown: fills the view
        view.videoWidth = 1920; view.videoHeight = 1080
        view.measure(square, square)
        // A 1920x1080 video in a 1080 square keeps width 1080, and its height is 1080 × 1080 /
        // 1920 = 607.5, cut to 607.
        assertEquals(1080 to 607, view.measuredWidth to view.measuredHeight)
        view.videoWidth = 1080; view.videoHeight = 2160
        view.measure(square, square)
        // A taller 1080x2160 video keeps height 1080, and its width is 1080 × 1080 / 2160 = 540.
        assertEquals(540 to 1080, view.measuredWidth to view.measuredHeight)
    }
}
