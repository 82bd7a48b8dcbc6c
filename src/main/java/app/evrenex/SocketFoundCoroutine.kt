/*
 * Collects the repository's device info state into a FoundStateCollector. Mode 1 runs that
 * collection through repeatOnLifecycle, so it runs only while the fragment is at least STARTED.
 */
package app.evrenex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.evrenex.FoundStateCollector as SheetStateCollector

class SocketFoundCoroutine(
    private val mode: Int,
    private val fragment: EvreNexFoundFragment,
) {
    suspend fun run() {
        if (mode == 0) {
            fragment.repository.deviceInfoState.collect(SheetStateCollector(5, fragment))
        } else {
            fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SocketFoundCoroutine(0, fragment).run()
            }
        }
    }
}
