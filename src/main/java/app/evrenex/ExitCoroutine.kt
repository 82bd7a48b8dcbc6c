/*
 * Collects WifiConfigFragment's wifi state. Mode 1 wraps the mode 0 collection in
 * repeatOnLifecycle, so it restarts at each STARTED and stops below it.
 */
package app.evrenex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.evrenex.FoundStateCollector as SheetStateCollector

class ExitCoroutine(
    private val mode: Int,
    private val owner: WifiConfigFragment,
) {
    suspend fun run() {
        if (mode == 0) {
            owner.getWifiViewModel().state.collect(SheetStateCollector(6, owner))
        } else {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ExitCoroutine(0, owner).run()
            }
        }
    }
}
