// CloudApiContinuation kind 27 (launchCollectors) of app/storage/CloudApiContinuation.kt: nothing
// constructs that kind, and it starts coroutines of classes no file holds (collect.CollectHost /
// CollectCoroutine, work.HostCoroutine). Its body stands here unchanged and stays out of the build.
package app.storage

import collect.CollectCoroutine
import collect.CollectHost
import work.HostCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloudApiContinuationUncalled(private var state: Any?, private val block: Any?) {
    private fun launchCollectors(): Any? {
        val scope = state as CoroutineScope
        val host = block as CollectHost
        // Both coroutines run concurrently on the caller's scope, and this returns without waiting
        // for either.
        scope.launch(block = CollectCoroutine(host, null, 0) as suspend CoroutineScope.() -> Unit)
        scope.launch(block = HostCoroutine(host, null, 24) as suspend CoroutineScope.() -> Unit)
        return Unit
    }

}
