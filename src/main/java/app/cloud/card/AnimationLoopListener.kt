/*
 * Restarts the animator each time it reports its end, so the animation keeps looping.
 */
package app.cloud.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationLoopListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.start()
    }
}
