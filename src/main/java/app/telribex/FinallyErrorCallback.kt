/*
 * Runs as a finally-handler for a Net scope and acts on TelriBexCardListViewModel according to
 * kind. Kind 0 refreshes cards only while the scope is active; 2 passes false to refreshingLive.j;
 * 3 forwards an Int tag; any other kind always refreshes.
 */
package app.telribex

import com.drake.net.scope.AndroidScope as CatchScope
import com.drake.net.exception.ResponseException
import kotlinx.coroutines.isActive

class FinallyErrorCallback(private val viewModel: TelriBexCardListViewModel, private val kind: Int) : Function2<CatchScope, Throwable?, Unit> {

    override fun invoke(scope: CatchScope, e: Throwable?) {
        when (this.kind) {
            0 -> {
                if (scope.isActive) {
                    this.viewModel.refreshCards()
                }
            }
            2 -> this.viewModel.refreshingLive.j(false)
            3 -> if (e is ResponseException) {
                val tag = e.tag
                // Other errors and non-Int tags are ignored.
                if (tag is Int) {
                    this.viewModel.errorCodeLive.j(tag)
                }
            }
            else -> this.viewModel.refreshCards()
        }
    }
}
