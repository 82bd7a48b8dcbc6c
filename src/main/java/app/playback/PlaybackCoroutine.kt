package app.playback

import app.player.MediaTask
import app.telribex.PlaybackViewModel
import kotlinx.coroutines.CoroutineScope
import telribex.TelriBexInfo

/** The screen-copy session's heartbeat (MediaTask kind 2): posts the round trip to [state]. */
class PlaybackCoroutine(
    private val info: TelriBexInfo,
    private val state: PlaybackViewModel,
    continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MediaTask(info, state).run(scope)
    }
}
