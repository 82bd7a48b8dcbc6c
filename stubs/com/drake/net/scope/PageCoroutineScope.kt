// Stand-in for the Net library (com.drake.net, not served): a scope bound to a paged list. A failure
// ends the refresh or the load of more, and shows the error state when the first page failed.
package com.drake.net.scope

import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PageCoroutineScope(
    val page: PageRefreshLayout,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : AndroidScope(null, androidx.lifecycle.Lifecycle.Event.ON_DESTROY, dispatcher) {

    override fun handleError(e: Throwable) {
        if (page.index == PageRefreshLayout.startIndex) page.showError(e) else page.finish(false)
        super.handleError(e)
    }
}
