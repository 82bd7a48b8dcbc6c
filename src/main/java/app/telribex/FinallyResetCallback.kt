/*
 * Runs after a scope ends and, only if it ended with an error, sets stopState (kind 0) or
 * rebootState (any other kind) to false. Success leaves both unchanged.
 */
package app.telribex

import com.drake.net.scope.AndroidScope as CatchScope

class FinallyResetCallback(private val viewModel: TelriBexProgressViewModel, private val kind: Int) : Function2<CatchScope, Throwable?, Unit> {

    override fun invoke(scope: CatchScope, e: Throwable?) {
        when (this.kind) {
            0 -> if (e != null) this.viewModel.stopState.setValue(java.lang.Boolean.valueOf(false))
            else -> if (e != null) this.viewModel.rebootState.setValue(java.lang.Boolean.valueOf(false))
        }
    }
}
