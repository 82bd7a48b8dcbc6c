/*
 * Turns touch drags on the player into seek, volume and brightness changes, and tracks taps.
 * onMove settles the drag's direction once, calls applyGesture(Init) to capture the starting time,
 * volume and brightness on the fragment, and then feeds each later move to applyGesture as a
 * distance scaled by screen size. onTouchUp records tap timing. Both methods read the shared
 * `state`, `startPoint`, `lastPoint` and screen fields, which the caller must set before moves
 * arrive.
 */
package app.player

import android.graphics.PointF
import android.media.AudioManager
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import app.mime.formatDuration as formatSeconds
import app.security.SecurityCalls as SecurityUtils
import com.dalmerix.cloud.R
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlinx.coroutines.Job

internal class PlayerGestureController(val activity: VideoPlayerFragment) {
  /**
   * Which gesture this drag controls; onMove and onTouchUp both branch on it.
   */
  var longPressJob: Job? = null
  var state = RemoteKey.Up
  /**
   * 0 measures the drag horizontally against the width, 1 vertically against the height.
   */
  var axis = 0
  var startPoint = PointF()
  val lastPoint = PointF()
  var screenWidth = 0f
  var screenHeight = 0f
  var touchSlop = 0f
  var lastTapTime: Long = 0
  var lastUpTime: Long = 0
  /**
   * Gesture given to vertical drags that start on the left half of the screen; `rightState` covers
   * the right half and `horizontalState` covers sideways drags.
   */
  var leftState = RemoteKey.Down
  var rightState = RemoteKey.Down
  var horizontalState = RemoteKey.Down

  /**
   * Returns true while a gesture is active, so the caller can consume the event.
   */
  fun onMove(p: PointF): Boolean {
    // Moves shorter than a third of the slop from the last handled point are dropped, which
    // throttles updates.
    if (hypot(lastPoint.x - p.x, lastPoint.y - p.y) < touchSlop / 3) {
      return false
    }
    lastPoint.set(p)
    val dx = p.x - startPoint.x
    val dy = p.y - startPoint.y
    // Sign is flipped for the vertical axis so that dragging upward gives a positive ratio.
    val ratio = if (axis == 0) dx / screenWidth else -dy / screenHeight
    // 1: direction not decided yet, 2: seek, 3: volume, 4: brightness
    when (state.ordinal) {
      0, 5 -> {}
      1 -> {
        // The first axis to pass the slop wins, and horizontal is tested first; until one passes,
        // the state is left as it is.
        if (abs(dx) > touchSlop) {
          state = horizontalState
          axis = 0
        } else if (abs(dy) > touchSlop) {
          state = if (startPoint.x > screenWidth / 2) rightState else leftState
          axis = 1
        }
        if (state != RemoteKey.Down) {
          applyGesture(ActionType.Init, 0f)
        }
      }
      // A drag across the full width moves 150 seconds; for example, a quarter-width drag gives
      // 37.5, which becomes a 37 s offset.
      2 -> applyGesture(ActionType.Seek, ratio * 150f)
      // Dragging two thirds of the height spans the whole volume range; brightness uses the same
      // scale.
      3 -> applyGesture(ActionType.Volume, ratio * 1.5f)
      4 -> applyGesture(ActionType.Bright, ratio * 1.5f)
      else -> throw NoWhenBranchMatchedException()
    }
    return state != RemoteKey.Up && state != RemoteKey.Down
  }

  /**
   * Returns true only for the `Up` state.
   */
  fun onTouchUp(p: PointF): Boolean {
    if (state == RemoteKey.Up) {
      lastUpTime = SystemClock.uptimeMillis()
      // A release more than three slops from the last move point breaks any pending double tap.
      if (hypot(lastPoint.x - p.x, lastPoint.y - p.y) > touchSlop * 3) {
        lastTapTime = 0
      }
      return true
    }
    if (state != RemoteKey.Down) {
      return false
    }
    // Taps are tracked within a 300 ms window
    val now = SystemClock.uptimeMillis()
    // Example: with lastUpTime 1000, a release at 1200 falls inside the window; if lastTapTime is
    // 0, it becomes 1200. A second release before 1500 resets it to 0.
    if (now - lastUpTime >= 300L) {
      lastTapTime = 0
    } else if (now - lastTapTime < 300L) {
      lastTapTime = 0
    } else {
      lastTapTime = now
    }
    return false
  }

  fun applyGesture(type: ActionType, delta: Float) {
    val indicator = activity.binding.gestureInfo
    // 0: init, 1: seek, 2: volume, 3: brightness, 4: end, 5: playback speed
    when (type.ordinal) {
      0 -> {
        activity.isPaused = false
        // Time is stored in whole seconds, and every seek offset is added to this start value.
        val time = (activity.player.time / 1000).toInt()
        activity.seekTargetTime = time
        val fragmentActivity = activity.requireActivity()
        val screenBrightness = fragmentActivity.window.attributes.screenBrightness
        var brightness: Float? = null
        if (screenBrightness >= 0f) {
          brightness = screenBrightness
        } else {
          // Fall back to the system brightness when the window has none set
          try {
            // The system setting is converted to 0..1 by dividing by 255; if it cannot be read,
            // 0.5 is used.
            brightness = Settings.System.getInt(fragmentActivity.contentResolver, "screen_brightness") / 255f
          } catch (ignored: Settings.SettingNotFoundException) {
          }
        }
        activity.startBrightness = brightness ?: 0.5f
        val audioManager = activity.audioManager!!
        activity.startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // A fixed-volume device gets 0 here, which turns off the volume branch.
        activity.maxVolume = if (audioManager.isVolumeFixed) 0 else audioManager.getStreamMaxVolume(
          AudioManager.STREAM_MUSIC
        )
        // Reset so that the first seek step records whether playback was running.
        activity.seekPauseState = 0
        activity.mainHandler.removeCallbacks(activity.hideTitleRunnable)
      }
      1 -> {
        val duration = (activity.player.length / 1000).toInt()
        if (duration != 0 && activity.seekTargetTime >= 0 && activity.seekable) {
          // Pausing happens once per gesture. State 1 means the seek paused the player, and End
          // resumes it; state 2 means it was already stopped.
          if (activity.seekPauseState == 0){
            activity.seekPauseState =
              if (activity.player.isPlaying) 1 else 2
            if (activity.seekPauseState == 1){
              activity.player.pause()
            }
          }
          // Offsets always apply to the start time, not to the previous step, so the seek does not
          // drift as moves repeat.
          val newTime = SecurityUtils.coerceIntUpTo(activity.seekTargetTime + delta.toInt(), duration)
          activity.player.time = newTime * 1000L
          activity.updateProgress(newTime)
          indicator.visibility = View.VISIBLE
          indicator.text =
            activity.getString(R.string.ui_seek_distance, formatSeconds(newTime))
        }
      }
      2 -> {
        val maxVolume: Int = activity.maxVolume
        if (maxVolume != 0) {
          // Example: max 15, start 5, delta 0.5 gives 12, shown as 80%.
          val newVolume: Int = SecurityUtils.coerceIntUpTo(
            activity.startVolume + (delta * maxVolume).toInt(),
            maxVolume
          )
          val level = newVolume * 100 / activity.maxVolume
          val audioManager: AudioManager = activity.audioManager!!
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
          indicator.visibility = View.VISIBLE
          indicator.text =
            activity.getString(R.string.ui_volume, level)
        }
      }
      3 -> {
        val window = activity.hostActivity.window
        val attributes = window.attributes
        // Brightness also starts from the captured value and is clamped to 0..1.
        attributes.screenBrightness = SecurityUtils.coerceInFloat(
          activity.startBrightness + delta,
          0.0f,
          1.0f
        )
        val newBrightness = attributes.screenBrightness
        window.attributes = attributes
        indicator.visibility = View.VISIBLE
        indicator.text = activity.getString(
          R.string.ui_brightness,
          (newBrightness * 100).roundToInt()
        )
      }
      4 -> {
        if (activity.seekPauseState == 1) {
          activity.player.play()
        }
        indicator.visibility = View.GONE
      }
      5 -> {
        // The speed change applies only while playing. A delta of exactly 1.0 forces 2x; any other
        // value restores the fragment's chosen rate.
        if (activity.player.isPlaying) {
          if (delta == 1.0f) {
            activity.player.rate = 2.0f
            activity.binding.gestureInfo.visibility = View.VISIBLE
            activity.binding.gestureInfo.text = "2.0X"
            activity.binding.speedText.text = "2.0X"
          } else {
            activity.player.rate = activity.rate
            activity.updateSpeedText()
            activity.binding.gestureInfo.visibility = View.GONE
          }
        }
      }
      else -> throw NoWhenBranchMatchedException()
    }
  }
}
