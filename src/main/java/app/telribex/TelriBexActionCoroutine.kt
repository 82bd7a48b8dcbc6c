package app.telribex

import app.album.ui.CloudApiCoroutine
import app.coroutine.PhoneRouteRequest
import com.drake.net.internal.NetDeferred
import state.PhoneState
import app.constant.OpType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The card list's requests for the phone of the page shown ([TelriBexCardListViewModel.currentCard]):
 * kind 0 polls the list while the phones are still being set up, 2 loads it again, 3 restarts the
 * phone (starts it when it is shut down), 5 shuts it down, 6 restores it, 7 deletes it. A restart or
 * shutdown follows the phone's progress on [progress], whose results the page shows. The caller's finally step refreshes the list.
 */
class TelriBexActionCoroutine(
    private val viewModel: TelriBexCardListViewModel,
    private val progress: TelriBexProgressViewModel?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> while (scope.isActive) {
                delay(POLL_MS)
                val cards = try {
                    viewModel.fetchCards()
                } catch (e: Exception) {
                    if (e.message == INITIALISING) continue
                    throw e
                }
                cards?.let { viewModel.cardsLive.j(it) }
                return
            }
            2 -> viewModel.fetchCards()?.let { viewModel.cardsLive.j(it) }
            3 -> viewModel.currentCard()?.let {
                // A shut-down phone starts on the same command, which the device reports as a launch (as
                // ScreenCopyViewModel.waitForLaunch reads it).
                progress!!.restartPhone(scope, it.appId, if (it.status == PhoneState.SHUTDOWN) OpType.LAUNCH else OpType.REBOOT)
            }
            5 -> viewModel.currentCard()?.let { progress!!.shutdownPhone(scope, it.appId) }
            6 -> phoneRequest(scope, 2, 16)
            7 -> phoneRequest(scope, 3, 21)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /** A phone route without a result: PhoneRouteRequest [type] 2 recovery, 3 delete. */
    private suspend fun phoneRequest(scope: CoroutineScope, type: Int, requestKind: Int) {
        val card = viewModel.currentCard() ?: return
        val request = PhoneRouteRequest(viewModel.client, card.appId, type)
        NetDeferred(scope.async(Dispatchers.IO, block = CloudApiCoroutine(request, null, requestKind))).await()
    }

    companion object {
        const val POLL_MS = 3000L

        /** The list request's error while the account's phones are being set up. */
        const val INITIALISING = "正在初始化云手机"
    }
}
