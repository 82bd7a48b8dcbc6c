package app.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * A job a screen runs on its lifecycle scope (the remote access screen's requests): [onComplete]
 * is told how it ended, success or the error it threw, on the main thread.
 */
class AppScopeJob internal constructor() {
    private var result: Result<Unit>? = null
    private var listener: ((Result<Unit>) -> Unit)? = null
    internal lateinit var job: Job

    fun onComplete(block: (Result<Unit>) -> Unit): AppScopeJob {
        listener = block
        result?.let(block)
        return this
    }

    internal fun complete(r: Result<Unit>) {
        result = r
        listener?.invoke(r)
    }
}

/** Runs [job] on this owner's lifecycle scope (cancelled with it); see [AppScopeJob.onComplete]. */
fun LifecycleOwner.launchAppScope(job: suspend CoroutineScope.() -> Unit): AppScopeJob {
    val scopeJob = AppScopeJob()
    scopeJob.job = lifecycleScope.launch {
        val r = try {
            Result.success(job())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        scopeJob.complete(r)
    }
    return scopeJob
}
