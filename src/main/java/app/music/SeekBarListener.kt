/*
 * Seeks only when the user releases the thumb, not while dragging. The bar's progress is passed to
 * seekTo unchanged, so the bar's range must use the same unit as the player position.
 */
package app.music

import android.widget.SeekBar

import com.lzx.starrysky.StarrySky as c_2

import com.lzx.starrysky.PlayerControl

class SeekBarListener : SeekBar.OnSeekBarChangeListener {
	override fun onProgressChanged(seekBar: SeekBar, progress: Int, isUser: Boolean) = Unit
	override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
	override fun onStopTrackingTouch(seekBar: SeekBar) {
		val player = c_2.t()
		//获得 seekBar 当前所在的位置
		val progress = seekBar.progress.toLong()
		(player.controller as PlayerControl).seekTo(progress)
	}
	
}
