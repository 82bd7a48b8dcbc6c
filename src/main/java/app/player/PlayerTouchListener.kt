/*
 * Routes touch events for several screens through one listener, where type picks the target object
 * and the logic applied. Type 0 drives the video player's gesture handler: a down starts a
 * long-press job, moves are passed on, and an up ends the gesture. Type 3 scales touch points from
 * a screen-copy view to the remote frame and queues them as TouchEvent objects on the client's
 * codec writer sink. Type 4 lets a card's parent intercept only horizontal drags. Type 5 and the
 * else branch feed two-finger touches to album zoom detectors.
 */
package app.player

import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment
import app.album.ui.AlbumFileFragment
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cloud.card.AnimatedCardHolder
import channel.TouchSinkImpl
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.libs.screen_copy_client.widget.ScreenCopyGLSurfaceView
import app.login.SuspendTask
import control.TouchEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.drake.brv.utils.bindingAdapter

/**
 * target must be the class its type expects; the cast in each branch throws ClassCastException
 * otherwise.
 */
class PlayerTouchListener(
    val type: Int,
    val target: Any
) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (this.type) {
            0 -> {
                val registry = target as VideoPlayerFragment
                // A locked player, or one whose screen size is still zero, consumes nothing and
                // returns false.
                if (!registry.locked) {
                    val gestureHandler = registry.gestures
                    // The event must not be null in this branch; a null event throws here.
                    event!!
                    val lastPoint = gestureHandler.lastPoint
                    if (gestureHandler.screenWidth != 0.0f && gestureHandler.screenHeight != 0.0f) {
                        val current = PointF(event.x, event.y)
                        val action = event.action

                        // The codes are MotionEvent's: 0 down, 1 up, 2 move; other actions such as
                        // cancel (3) fall through and return false.
                        if (action != 0) {
                            if (action == 1) {
                                val d2 = gestureHandler.longPressJob
                                if (d2 != null) {
                                    d2.cancel(null)
                                }
                                // Releasing during a speed hold first restores normal speed
                                // through DoubleSpeed with 0.
                                if (gestureHandler.state == RemoteKey.ControlSpeed) {
                                    gestureHandler.applyGesture(ActionType.DoubleSpeed, 0.0f)
                                }
                                // or does not short-circuit, so both onMove and onTouchUp run with
                                // the release point, and the result is true if either one handled
                                // it.
                                val rv = gestureHandler.onMove(current) or gestureHandler.onTouchUp(current)
                                // Finalize runs only if the state has left Down, so a touch still
                                // in Down at release is not finalized.
                                if (gestureHandler.state != RemoteKey.Down) {
                                    gestureHandler.applyGesture(ActionType.Finalize, 0.0f)
                                }
                                gestureHandler.state = RemoteKey.Up
                                return rv
                            }
                            if (action == 2) {
                                // Drifting more than a third of touchSlop from lastPoint cancels
                                // the pending long press, e.g. with touchSlop 24 a 9 px drift
                                // cancels it and 7 px does not; during a speed hold the check is
                                // skipped.
                                if (gestureHandler.state != RemoteKey.ControlSpeed && PointF(lastPoint.x - current.x, lastPoint.y - current.y).length() > gestureHandler.touchSlop / 3) {
                                    val d = gestureHandler.longPressJob
                                    if (d != null) {
                                        d.cancel(null)
                                    }
                                    if (gestureHandler.state == RemoteKey.ControlSpeed) {
                                        gestureHandler.applyGesture(ActionType.DoubleSpeed, 0.0f)
                                    }
                                }
                                // Every move is passed on, whether or not the long press was
                                // cancelled, and its result is returned.
                                return gestureHandler.onMove(current)
                            }
                        } else {
                            // Touches in the top and bottom 5% of the screen are ignored
                            if (!(event.y < (gestureHandler.screenHeight * 5) / 100f) && !(event.y > (gestureHandler.screenHeight * 95) / 100f)) {
                                // e.g. with screenHeight 2000, only downs with y from 100 to 1900
                                // start a gesture; all others return false below.
                                val d3 = gestureHandler.longPressJob
                                if (d3 != null) {
                                    d3.cancel(null)
                                }
                                val scope = CoroutineScope(Dispatchers.Main)
                                // The cancel above stops any earlier job, so at most one
                                // long-press job is pending, on the main dispatcher.
                                gestureHandler.longPressJob = scope.launch(block = SuspendTask(gestureHandler, null, 13))
                                gestureHandler.onTouchUp(current)
                                // startPoint and lastPoint both take the down point; lastPoint is
                                // changed in place, as it is the same object read at the top.
                                gestureHandler.startPoint = current
                                lastPoint.set(current)
                                gestureHandler.state = RemoteKey.Down
                                return true
                            }
                        }
                    }
                }
                return false
            }
            3 -> {
                val registry = target as ScreenCopyActivity
                // When control is off, or the event or view is null, the event is still consumed
                // and nothing is sent.
                if (registry.settings.controlEnabled && event != null && view != null) {
                    val glSurfaceView = registry.binding.surfaceView as ScreenCopyGLSurfaceView
                    val videoWidth = glSurfaceView.videoWidth
                    val videoHeight = glSurfaceView.videoHeight
                    var action = event.getActionMasked()
                    val pointerCount = event.getPointerCount()
                    // View coordinates are scaled to the remote frame size
                    when (action) {
                        // Handles down (0), up (1), pointer down (5) and pointer up (6) for the
                        // single pointer that changed, found by the action index.
                        0, 1, 5, 6 -> {
                            val index = event.getActionIndex()
                            val pointerId = event.getPointerId(index)
                            val pressure = event.getPressure(index)
                            val x = event.getX(index)
                            val width = glSurfaceView.getWidth()
                            val frameWidth = glSurfaceView.frameWidth
                            // e.g. a view 1080 px wide showing a 720 px frame maps x 540 to 360; y
                            // is scaled the same way using height.
                            val productX = ((x / width) * frameWidth).toInt()
                            val y = event.getY(index)
                            val height = glSurfaceView.getHeight()
                            val frameHeight = glSurfaceView.frameHeight
                            val productY = ((y / height) * frameHeight).toInt()
                            val pc = registry.client
                            if (pc != null) {
                                val ic = pc.codecWriter
                                if (ic != null) {
                                    val eventTypes: Int
                                    // Pointer down is sent as 0 and pointer up as 1, while plain
                                    // down and up keep their own codes.
                                    if (action != 5) {
                                        eventTypes = if (action != 6) action else 1
                                    } else {
                                        eventTypes = 0
                                    }
                                    val touchEvent = TouchEvent(eventTypes, pointerId, productX, productY, videoWidth, videoHeight, pressure)
                                    // Nothing is sent while the client, its codec writer or its
                                    // sink is missing; offer queues the event on the sink.
                                    val ss = ic.sink as TouchSinkImpl?
                                    if (ss != null) {
                                        ss.offer(touchEvent)
                                    }
                                }
                            }
                            return true
                        }
                        // A move reports every active pointer, sending one event of type 2 for
                        // each finger.
                        2 -> {
                            var i = 0
                            while (true) {
                                if (i >= pointerCount) {
                                    return true
                                }
                                val pointId = event.getPointerId(i)
                                val pressure2 = event.getPressure(i)
                                val x2 = event.getX(i)
                                val width2 = glSurfaceView.getWidth()
                                val frameWidth2 = glSurfaceView.frameWidth
                                val productX2 = ((x2 / width2) * frameWidth2).toInt()
                                val y2 = event.getY(i)
                                val height2 = glSurfaceView.getHeight()
                                val frameHeight2 = glSurfaceView.frameHeight
                                val productY2 = ((y2 / height2) * frameHeight2).toInt()
                                val pc2 = registry.client
                                if (pc2 != null) {
                                    val ic2 = pc2.codecWriter
                                    if (ic2 != null) {
                                        val eventTypes2: Int
                                        if (action != 5) {
                                            eventTypes2 = if (action != 6) action else 1
                                        } else {
                                            eventTypes2 = 0
                                        }
                                        val touchEvent2 = TouchEvent(eventTypes2, pointId, productX2, productY2, videoWidth, videoHeight, pressure2)
                                        val ss2 = ic2.sink as TouchSinkImpl?
                                        if (ss2 != null) {
                                            ss2.offer(touchEvent2)
                                        }
                                    }
                                }
                                i++
                            }
                        }
                    }
                    // Actions not handled above, such as cancel, are consumed without any event
                    // being sent.
                    return true
                }
                return true
            }
            4 -> {
                val registry = target as AnimatedCardHolder
                when (event!!.actionMasked) {
                    0 -> {
                        // startY holds the down X and endY the down Y; the move step subtracts
                        // them in that same order.
                        registry.startY = event.x
                        registry.endY = event.y
                        val parent2 = view!!.parent
                        // On down the parent is told not to intercept, so the card sees the start
                        // of every gesture.
                        parent2.requestDisallowInterceptTouchEvent(true)
                    }
                    1 -> {
                        val parent3 = view!!.parent
                        parent3.requestDisallowInterceptTouchEvent(false)
                    }
                    2 -> {
                        val valueX = event.x - registry.startY
                        val valueY = event.y - registry.endY
                        // The axis that moved more decides, e.g. dx 30, dy 10 lets the parent
                        // intercept, while dx 10, dy 30 keeps the gesture in the card.
                        if (Math.abs(valueX) > Math.abs(valueY)) {
                            val parent5 = view!!.parent
                            parent5.requestDisallowInterceptTouchEvent(false)
                        } else {
                            val parent6 = view!!.parent
                            parent6.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    3 -> {
                        val parent4 = view!!.parent
                        parent4.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Every event reaches the gesture detector whatever its action, and the touch is
                // always consumed.
                registry.gestureDetector.onTouchEvent(event)
                return true
            }
            5 -> {
                val registry = target as AlbumFileFragment
                val albumFileBinding = registry.binding!!
                // && binds tighter than ||, so the touch is passed on when toggleMode is on, when
                // albumId is not -1, or for one finger while not picking; e.g. two fingers with
                // albumId -1 and toggleMode off reach the scale detector.
                return if ((albumFileBinding.rv as RecyclerView).bindingAdapter.toggleMode
                    || registry.albumId != -1
                    || event!!.pointerCount < 2 && !registry.isPicking
                ) {
                    false
                } else {
                    // scaleDetector may be null, in which case nothing is detected but the touch
                    // is still consumed.
                    registry.scaleDetector?.onTouchEvent(event)
                    true
                }
            }
            else -> {
                // Reached for every type other than 0, 3, 4 and 5.
                val registry = target as AbstractAlbumDetailFragment
                val albumDetailBinding = registry.binding!!
                // The touch is passed on in toggleMode, or for a single finger when scaleEnabled
                // is false; otherwise zoomDetector gets it and it is consumed.
                return if ((albumDetailBinding.rv as RecyclerView).bindingAdapter.toggleMode
                    || event!!.pointerCount < 2 && !registry.scaleEnabled
                ) {
                    false
                } else {
                    registry.zoomDetector.onTouchEvent(event)
                    true
                }
            }
        }
    }
}
