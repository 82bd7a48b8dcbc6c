package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers typed as plain contexts. Decompiled request code adds a dispatcher to itself
 * (`Dispatchers.IO + Dispatchers.IO`, an error on CoroutineDispatcher); files that import this
 * object as `Dispatchers` read that sum as the context sum, which is Dispatchers.IO.
 */
object ContextDispatchers {
    val IO: CoroutineContext get() = Dispatchers.IO
    val Main: CoroutineContext get() = Dispatchers.Main
    val Default: CoroutineContext get() = Dispatchers.Default
}
