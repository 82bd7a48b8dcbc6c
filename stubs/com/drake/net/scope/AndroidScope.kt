// Stand-in for the Net library (com.drake.net, not served): a coroutine scope that is cancelled when
// its lifecycle owner reaches the given event, and hands a failure to onError instead of crashing.
package com.drake.net.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch as launchJob
import kotlin.coroutines.CoroutineContext

open class AndroidScope(
    lifecycleOwner: LifecycleOwner? = null,
    lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY,
    val dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : CoroutineScope {

    constructor(dispatcher: CoroutineDispatcher) : this(null, Lifecycle.Event.ON_DESTROY, dispatcher)

    var onError: ((AndroidScope, Throwable) -> Any?)? = null
    var onFinally: ((AndroidScope, Throwable?) -> Any?)? = null

    /** Runs when the scope's work ends, after [onFinally] (the app's own completion handlers). */
    var completion: ((AndroidScope, Throwable?) -> Any?)? = null

    // The names (and R8 short names) the decompiled callers use for the handlers.
    var onCatch by this::onError
    var a_5 by this::onError
    var errorHandler by this::onError
    var mode by this::onError
    var handler by this::onError
    var logger by this::onError
    var callback by this::onError

    /** Cancels the scope's work (Net's AndroidScope.cancel). */
    open fun cancel(cause: kotlinx.coroutines.CancellationException? = null) = coroutineContext.cancel(cause)

    companion object {
        /** The static form the decompiled callers write for scope.cancel(). */
        fun cancel(scope: AndroidScope) = scope.cancel()
    }

    /** Sets the failure handler (Net's catch). */
    fun catch(handler: (AndroidScope, Throwable) -> Any?): AndroidScope {
        onError = handler
        return this
    }
    var finallyBlock by this::onFinally
    var b by this::onFinally

    private val exceptionHandler = CoroutineExceptionHandler { _, e -> handleError(e) }

    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob() + exceptionHandler

    init {
        lifecycleOwner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == lifeEvent) cancel()
        })
    }

    /** A failure goes to the scope's catch, else to the app's Net error handler (NetConfig.errorHandler = AppGlobals.logQueue). */
    open fun handleError(e: Throwable) {
        val handler = onError
        val appHandler = app.global.AppGlobals.logQueue
        if (handler != null) handler(this, e) else if (appHandler != null) appHandler.onError(e) else e.printStackTrace()
    }

    /** The scope's own end-of-work step (before the handlers). */
    protected open fun finish(e: Throwable?) {}

    open fun launch(block: suspend CoroutineScope.() -> Any?): AndroidScope {
        launchJob { block() }.invokeOnCompletion {
            finish(it)
            onFinally?.invoke(this, it)
            completion?.invoke(this, it)
        }
        return this
    }
}
