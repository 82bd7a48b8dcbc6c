/*
 * Listens to animator events in one of two modes chosen by the constructor. Mode 0 tracks a
 * running animation in an AnimationState flag and hides the player's system bars when it finishes
 * normally. Mode 1 records each started animator in an ActionArg's animators list, then removes it
 * from that list and from an AnimatorMap when it ends.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.collection.AnimatorMap
import app.lifecycle.AnimationState
import app.util4.ActionArg

class AnimatorCallback private constructor(
    val mode: Int,
    val target: Any,
    val owner: Any,
) : AnimatorListenerAdapter() {
    constructor(
        viewState: AnimationState,
        fragment: VideoPlayerFragment,
    ) : this(0, viewState, fragment)

    constructor(
        arg: ActionArg,
        actionArg: AnimatorMap,
    ) : this(1, actionArg, arg)

    /**
     * Clearing the flag here matters because the platform calls onAnimationEnd right after
     * onAnimationCancel, so the end handler then sees false and skips hiding the bars.
     */
    override fun onAnimationCancel(animator: Animator) {
        when (mode) {
            0 -> (target as AnimationState).isAnimating = false
            else -> super.onAnimationCancel(animator)
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (mode) {
            0 -> {
                val viewState = target as AnimationState
                if (viewState.isAnimating) {
                    (owner as VideoPlayerFragment).hideSystemBars()
                }
                viewState.isAnimating = false
            }

            else -> {
                (target as AnimatorMap).remove(animator)
                (owner as ActionArg).animators.remove(animator)
            }
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (mode) {
            0 -> (target as AnimationState).isAnimating = true
            else -> (owner as ActionArg).animators.add(animator)
        }
    }
}
