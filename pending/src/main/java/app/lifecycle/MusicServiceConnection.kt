/*
 * Keeps the shared music-service state in MusicServiceHolder in step with the binding. On
 * connection, only a MusicBinder is accepted: the holder stores it, the retry count is reset, the
 * playback callback is attached, the player is initialised, and the holder is then marked
 * connected. On an unexpected disconnect, the flag is cleared and the service is rebound, up to
 * three times.
 */
package app.lifecycle

import android.content.ComponentName
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.IBinder

import service.MusicBinder
import playercore.ServicePlayer

class MusicServiceConnection : ServiceConnection {
	/**
	 * 服务连接成功时回调
	 */
	override
	fun onServiceConnected(name: ComponentName, service: IBinder) {
		try {
			if (service is MusicBinder) {
				// Because the count is reset only here, the limit of three covers rebinds in a row
				// that end without a successful connection.
				MusicServiceHolder.retryCount = 0
				val mMusicService: MusicBinder = service
				MusicServiceHolder.binder = mMusicService
				mMusicService.uiCallback = MusicServiceHolder.playbackCallback
				MusicServiceHolder.binder?.initPlayer(MusicServiceHolder.playbackConfig, MusicServiceHolder.handleFocus)
				
				MusicServiceHolder.binder?.let {
					val musicService = it.service
					it.player = ServicePlayer(musicService)
					ArrayList<Any?>()
					HashMap<Any?, Any?>()
					val audioManager = musicService.getSystemService("audio") as AudioManager?
					audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
					audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
					
				}
				
				// This is set last, so the flag turns true only after the binder, callback and
				// player are in place. An exception thrown earlier is caught below and leaves the
				// flag as it was.
				MusicServiceHolder.isConnected = true
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
	}
	
	/**
	 * 服务意外断开时回调
	 */
	override
	fun onServiceDisconnected(name: ComponentName) {
		MusicServiceHolder.isConnected = false
		//最多重新绑定 3 次
		if (MusicServiceHolder.retryCount < 3) {
			MusicServiceHolder.retryCount++
			MusicServiceHolder.bindService()
		}
	}
	
	
	
}
