// Stand-in for the Net library (com.drake.net, not served): a scope bound to a paged list. A failure
// ends the refresh or the load of more, and shows the error state when the first page failed; a
// cancelled load (a new search replacing the running one) ends them at once, so the next can start.
package com.drake.net.scope

import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PageCoroutineScope(
    val page: PageRefreshLayout,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : AndroidScope(null, androidx.lifecycle.Lifecycle.Event.ON_DESTROY, dispatcher) {

    override fun cancel(cause: kotlinx.coroutines.CancellationException?) {
        super.cancel(cause)
        page.finish(false)
    }

    override fun handleError(e: Throwable) {
        if (page.index == PageRefreshLayout.startIndex) page.showError(e) else page.finish(false)
        super.handleError(e)
    }
}
