/*
 * Handles a failed request on the remote-access fragment. p1 is cast to the scope and p2 to the
 * Throwable. Both variants turn the tipText switch off without firing its change listener, then
 * show the error through the fragment's showRequestError.
 */
package app.account

import app.account.AuthFragment as RemoteAccessFragment
import com.drake.net.scope.AndroidScope as CatchScope
import com.kyleduo.switchbutton.SwitchButton

class SwitchErrorHandler2(
    val owner: RemoteAccessFragment,
    val variant: Int,
) : Function2<Any?, Any?, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
        val task = p1 as CatchScope
        val error = p2 as Throwable
        when (variant) {
            0 -> {
                (owner.binding.tipText as SwitchButton).setCheckedNoEvent(false)
                owner.showRequestError(error)
            }
            else -> {
                (owner.binding.tipText as SwitchButton).setCheckedNoEvent(false)
                owner.showRequestError(error)
            }
        }
        return Unit
    }
}
