/*
 * Once an animation ends, this listener sets the player controls to GONE and hides the host
 * window's system bars.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class FullscreenAnimatorListener(
    val fragment: VideoPlayerFragment,
) : AnimatorListenerAdapter() {
    /**
     * This also runs after a cancel, because the platform calls onAnimationEnd after
     * onAnimationCancel.
     */
    override fun onAnimationEnd(animator: Animator) {
        fragment.binding.controls.visibility = View.GONE
        WindowCompat.getInsetsController(
            fragment.hostActivity.window,
            fragment.hostActivity.window.decorView,
        )?.hide(WindowInsetsCompat.Type.systemBars())
    }
}
