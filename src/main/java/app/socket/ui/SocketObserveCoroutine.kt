/*
 * Starts the socket screen's flow collections, chosen by kind. Kinds 0, 2 and 4 collect the UI
 * state, the device command flow and the shared socket connection state, each into the
 * SocketStateCollector of the matching kind. Kinds 1, 3 and any other kind each build a new
 * instance with the even kind below them and run it inside repeatOnLifecycle(STARTED).
 */
package app.socket.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.repo.ValraVanSocket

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

            // repeatOnLifecycle cancels the inner collection when the fragment drops below STARTED
            // and restarts it on return. It suspends until the fragment is destroyed.
            1 -> fragment.repeatOnLifecycle(Lifecycle.State.STARTED) { SocketObserveCoroutine(fragment, 0).run() }

            2 -> {
                fragment.deviceViewModel.commandFlow.collect(
                    SocketStateCollector(
                        fragment,
                        1
                    )
                )
            }

            3 -> fragment.repeatOnLifecycle(Lifecycle.State.STARTED) { SocketObserveCoroutine(fragment, 2).run() }

            4 -> {
                ValraVanSocket.connectionStateHolder.collect(
                    SocketStateCollector(
                        fragment,
                        2
                    )
                )
            }

            else -> fragment.repeatOnLifecycle(Lifecycle.State.STARTED) { SocketObserveCoroutine(fragment, 4).run() }
        }
    }
}
