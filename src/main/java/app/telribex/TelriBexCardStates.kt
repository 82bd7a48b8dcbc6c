package app.telribex

import app.device3.SuspendTask
import kotlinx.coroutines.coroutineScope

/**
 * Fills the cloud-phone action sheet (its view model's launch on open): the card's name, then the
 * system menu rows, then the action flag (SuspendTask kind 5).
 */
suspend fun TelriBexCardViewModel.refreshState() = coroutineScope {
    SuspendTask(this@refreshState, null, 5).invoke(this)
}
