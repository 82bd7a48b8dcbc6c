/*
 * Shows a draggable latency icon inside a ConstraintLayout and keeps its position only as left and
 * top margins in the layout params. After attach, alignToParent is posted; it caches the parent's
 * size, which the drag clamps rely on, and places the button half off the left edge. A tap calls
 * performClick. A drag released near a side edge snaps half past that edge; otherwise a coroutine
 * checks again after 3 s.
 */
package com.dalmerix.cloud.cloud_phone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dalmerix.cloud.R
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as IconTransitionOptions

class TelriBexFloatingButton(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {
    /**
     * Raw screen coordinates of the previous move event and of the down event; raw values do not
     * shift as the view itself moves.
     */
    private var lastRawX = INITIAL_VALUE.toFloat()
    private var lastRawY = INITIAL_VALUE.toFloat()
    private var downRawX = INITIAL_VALUE.toFloat()
    private var downRawY = INITIAL_VALUE.toFloat()
    /**
     * Parent size cached by alignToParent; until that runs, both values are 0.
     */
    private var parentWidth = INITIAL_VALUE
    private var parentHeight = INITIAL_VALUE
    private var dragged = false
    /**
     * Set on touch down and cleared here only when a release snaps to an edge; it selects the
     * opaque icons over the alpha ones.
     */
    @JvmField var pressed = false
    private var latencyMs = 100L
    /**
     * Pending delayed snap, cancelled on a new touch down, before a relaunch and on detach.
     */
    private var snapJob: Job? = null

    /**
     * 将控件对齐到父容器的底部，并使其一半在父容器外
     */
    fun alignToParent() {
        val parent = this.parent as? ConstraintLayout
        parent?.let { parentLayout ->
            parentWidth = parentLayout.width
            parentHeight = parentLayout.height

            // 计算底部偏移量 (200dp 转换为像素)
            val marginBottom = (200 * resources.displayMetrics.density).toInt()

            // 设置 Y 轴底部对齐
            val params = layoutParams as ConstraintLayout.LayoutParams
            // For example, a parent 2000 px high, a view 150 px high and a density of 3 give a top
            // margin of 2000 - 150 - 600 = 1250.
            params.topMargin = parentHeight - height - marginBottom

            // 初始时将控件的一半放在父容器外
            params.leftMargin = -width / 2

            layoutParams = params

            updateLatencyIcon()
        }
    }

    fun updateLatencyIcon() {
        // Latency above 50 ms counts as high: 80 ms while pressed picks latency_high, and 30 ms
        // unpressed picks latency_low_alpha.
        val highLatency = latencyMs > 50
        val iconRes = when {
            highLatency && pressed -> R.drawable.ic_cloud_phone_latency_high
            highLatency -> R.drawable.ic_cloud_phone_latency_high_alpha
            pressed -> R.drawable.ic_cloud_phone_latency_low
            else -> R.drawable.ic_cloud_phone_latency_low_alpha
        }
        // The resource id kept in a view tag skips a Glide reload when the icon would not change;
        // the first call, with no tag yet, always loads.
        val oldIconRes = getTag(R.id.cloud_phone_floating_res_id)
        if (oldIconRes != iconRes) {
            setTag(R.id.cloud_phone_floating_res_id, iconRes)
            Glide.with(this).load(iconRes).transition(IconTransitionOptions().apply {
                factory = AnimationOwner(4, false)
            }).into(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so alignToParent runs later on the main thread instead of during the attach call.
        post(::alignToParent)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        snapJob?.cancel()
        snapJob = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 确保 parent 是 ConstraintLayout
        val parent = this.parent as? ConstraintLayout ?: return super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                dragged = false

                pressed = true
                snapJob?.cancel()
                snapJob = null
                updateLatencyIcon()
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - lastRawX
                val deltaY = event.rawY - lastRawY

                // The threshold is measured from the down point, so several small moves that add
                // up past 10 px still count as a drag.
                if (!dragged && (abs(event.rawX - downRawX) > 10 || abs(event.rawY - downRawY) > 10)) {
                    dragged = true
                }

                val newX = x + deltaX
                val newY = y + deltaY

                // The view may sit at most half outside the left or right edge and must stay fully
                // inside vertically; with a width of 100 and a parent 1080 wide, x stays within
                // -50 to 1030.
                val minX = -width / 2f
                val maxX = (parentWidth - width / 2).toFloat()
                val clampedX = newX.coerceIn(minX, maxX)
                val clampedY = newY.coerceIn(0f, (parentHeight - height).toFloat())

                val params = layoutParams as ConstraintLayout.LayoutParams
                params.leftMargin = clampedX.toInt()
                params.topMargin = clampedY.toInt()
                layoutParams = params
                requestLayout()

                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                // A touch that never passed the threshold is treated as a tap.
                if (!dragged) {
                    performClick()
                } else {
                    val currentX = x
                    val viewWidth = width
                    val rightEdge = currentX + viewWidth
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    // Within 50 px of either side, the margin snaps half past that edge at once.
                    if (currentX < 50f) {
                        pressed = false
                        updateLatencyIcon()
                        params.leftMargin = -params.width / 2
                    } else if (parentWidth - rightEdge < 50f) {
                        pressed = false
                        updateLatencyIcon()
                        params.leftMargin = parentWidth - params.width / 2
                    } else {
                        snapJob?.cancel()
                        snapJob = null
                        // Otherwise the same edge check runs again after 3 s, using the view's
                        // position at that time, and the coroutine applies the params itself.
                        snapJob = CoroutineScope(Dispatchers.Main).launch {
                            delay(3000L)
                            val rightEdge = x + viewWidth
                            if (x < 50f) {
                                pressed = false
                                updateLatencyIcon()
                                params.leftMargin = -params.width / 2
                            } else if (parentWidth - rightEdge < 50f) {
                                pressed = false
                                updateLatencyIcon()
                                params.leftMargin = parentWidth - params.width / 2
                            }
                            layoutParams = params
                            requestLayout()
                        }
                        // Returning here skips the immediate params update below and leaves it to
                        // the coroutine.
                        return true
                    }
                    layoutParams = params
                    // 确保位置更新被应用
                    requestLayout()
                }
            }
        }

        return true
    }

    /**
     * Every latency change goes through updateLatencyIcon, which reloads only when the chosen icon
     * differs.
     */
    fun setLatency(latency: Long) {
        latencyMs = latency
        updateLatencyIcon()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
