/*
 * One function object serves three callbacks, selected by kind. 0 closes the activity on click, 1
 * cycles the repeat mode on click, and any other kind updates the player UI from playback stage
 * events. The argument is cast to View or PlaybackStageEvent, so a mismatched argument throws
 * ClassCastException.
 */
package app.music

import com.lzx.starrysky.PlayerControl as n_2
import android.view.View
import android.widget.ImageView

import com.lzx.starrysky.StarrySky as c_2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.music.MusicPlayerActivity

import com.lzx.starrysky.PlaybackStage as PlaybackStageEvent
import com.lzx.starrysky.RepeatModeStore
import app.log.LogHelper

class MusicPlayerHandler(private val activity: MusicPlayerActivity, private val kind: Int) : (Any?) -> Unit {
	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> handleSessionClick(p1 as View)
			1 -> handleListenerClick(p1 as View)
			else -> handleSkipToGoal(p1 as PlaybackStageEvent)
		}
	}
	
	private fun handleSessionClick(view: View) = with(activity) {
		finish()
	}
	
	//在 100(列表循环)、300(随机)、200(单曲) 三种模式间切换
	private fun handleListenerClick(view: View) {
		c_2.t()
		// Cycles 100 → 300 → 200 → 100 and updates the session icon and toast each time. A mode
		// outside these three values changes nothing.
		when (RepeatModeStore.current().mode) {
			100 -> {
				c_2.t().setRepeatMode(300)
				(activity.binding.session as ImageView).setImageResource(R.drawable.ic_music_random)
				LogHelper.showToastRes(R.string.music_mode_random)
			}
			300 -> {
				c_2.t().setRepeatMode(200)
				(activity.binding.session as ImageView).setImageResource(R.drawable.ic_music_singel)
				LogHelper.showToastRes(R.string.music_mode_single)
			}
			200 -> {
				c_2.t().setRepeatMode(100)
				(activity.binding.session as ImageView).setImageResource(R.drawable.ic_music_loop)
				LogHelper.showToastRes(R.string.music_mode_loop)
			}
		}
	}
	
	private fun handleSkipToGoal(info: PlaybackStageEvent) {
		// Stage events are ignored while the list returned by j() is empty. Stage strings other
		// than those listed also do nothing.
		if ((c_2.t().playlistSource as n_2).j().isNotEmpty()) {
			when (info.state) {
				"PLAYING" -> {
					// On PLAYING the song info is refreshed and the play icon is shown. PAUSE,
					// IDLE and ERROR show the pause icon, and ERROR also shows a failure toast.
					activity.refreshSongInfo()
					(activity.binding.listener as ImageView).setImageResource(R.drawable.ic_music_play)
				}
				"PAUSE",
				"IDLE" -> {
					(activity.binding.listener as ImageView).setImageResource(R.drawable.ic_music_pause)
				}
				"ERROR" -> {
					(activity.binding.listener as ImageView).setImageResource(R.drawable.ic_music_pause)
					LogHelper.showToastRes(R.string.music_play_fail)
				}
				"SWITCH" -> {
					activity.refreshSongInfo()
				}
			}
		}
	}
}
