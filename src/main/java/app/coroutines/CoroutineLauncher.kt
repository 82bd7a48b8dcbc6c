package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The static form of kotlinx.coroutines' launch (its R8 launch$default: scope, context or null,
 * block, default mask), as the dialog binders call it.
 */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Any?, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { block() }

    /** The same on a screen's lifecycle scope (the screens' own buttons pass the screen). */
    @JvmStatic
    fun launch(owner: LifecycleOwner, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        owner.lifecycleScope.launch(context ?: EmptyCoroutineContext, block = block)
}
