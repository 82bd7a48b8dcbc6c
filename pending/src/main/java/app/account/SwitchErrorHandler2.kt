package app.account

import app.function.Function2
import com.drake.net.scope.AndroidScope as CatchScope
import com.kyleduo.switchbutton.SwitchButton

class SwitchErrorHandler2(
    val owner: RemoteAccessFragment,
    val variant: Int,
) : Function2 {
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
