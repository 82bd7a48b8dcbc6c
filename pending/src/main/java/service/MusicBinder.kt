/*
 * A Binder that exposes the MusicService it wraps and holds the player chosen for that service.
 */
package service

import android.os.Binder
import com.lzx.starrysky.service.MusicService
import image.ImageCacheEntry
import player.ExoPlayerWrapper
import player.Player
import player.PlayerFactory
import player.SimplePlayer

/**
 * 功能：绑定服务
 */
class MusicBinder constructor(val service: MusicService) : Binder() {

    var callback: ImageCacheEntry? = null
    var started = false
    var playerForService: Player? = null
    var ready = false
    val factory = PlayerFactory()

    /**
     * Records isPlayer in started, and builds a player only when it is true: ExoPlayerWrapper for
     * playerFrom 1 and SimplePlayer for any other value, each with a new PlayerFactory.
     */
    fun initPlayer(playerFrom: Int, isPlayer: Boolean) {
        started = isPlayer
        if (isPlayer) {
            playerForService = when (playerFrom) {
                1 -> {
                    ExoPlayerWrapper(service,PlayerFactory())
                }
                else -> {
                    SimplePlayer(service,PlayerFactory())
                }
            }
        }
    }


}
