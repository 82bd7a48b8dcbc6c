package app.login

import app.state.SavedStateOwner
import app.state.StateAttachObserver

/**
 * Library repeat, kept out of the build: R8 merged the saved-state attach step of the app's bundled
 * androidx libraries (the owner's lifecycle gets the saved-state observer) into ActionRunner as its
 * kind 12. No app code constructs ActionRunner with kind 12; the served androidx libraries hold this
 * code themselves.
 */
internal class ActionRunnerLibraryCallbacks(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            12 -> {
                val owner: androidx.lifecycle.w_2 = target as SavedStateOwner
                owner.lifecycle.a(StateAttachObserver(0, owner))
                Unit
            }
        }
        return Unit
    }
}
