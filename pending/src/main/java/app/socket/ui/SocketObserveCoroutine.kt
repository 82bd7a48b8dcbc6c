package app.socket.ui

import androidx.lifecycle.u0
import app.repo.ValraVanSocket

/**
 * Even kinds collect a flow: 0 UI state, 2 device commands, 4 connection state. Odd kinds pass the
 * next lower even kind to u0.i(fragment). Any unlisted kind wraps kind 4.
 */
class SocketObserveCoroutine(
    private val fragment: SocketFragment,
    private val kind: Int
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                fragment.socketViewModel.uiState.collect(
                    SocketStateCollector(
                        fragment,
                        0
                    )
                )
            }

            1 -> u0.i(fragment) { SocketObserveCoroutine(fragment, 0).run() }

            2 -> {
                fragment.deviceViewModel.commandFlow.collect(
                    SocketStateCollector(
                        fragment,
                        1
                    )
                )
            }

            3 -> u0.i(fragment) { SocketObserveCoroutine(fragment, 2).run() }

            4 -> {
                ValraVanSocket.connectionStateHolder.collect(
                    SocketStateCollector(
                        fragment,
                        2
                    )
                )
            }

            else -> u0.i(fragment) { SocketObserveCoroutine(fragment, 4).run() }
        }
    }
}
