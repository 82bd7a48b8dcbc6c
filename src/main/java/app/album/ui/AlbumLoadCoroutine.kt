/*
 * Runs one of three search-page requests on Dispatchers.IO and applies the awaited result to the
 * fragment's views, with caseId choosing which request. Case 0 hides the history view once its
 * request finishes. Case 1 shows the returned history list, or hides the view when the list is
 * empty. Any other case stores the returned enable flag as smartMode and restyles the page with
 * it.
 */
package app.album.ui

import com.drake.brv.utils.models

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope

import android.view.View
import com.dalmerix.cloud.bean.AlbumSearchHistoryResult
import com.dalmerix.cloud.bean.EnableResult

internal class AlbumLoadCoroutine(
    private val fragment: AlbumSearchFragment,
    private val caseId: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The form the search page launches: (page, unused continuation slot, case). */
    constructor(fragment: AlbumSearchFragment, continuation: Any?, caseId: Int) : this(fragment, caseId)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (caseId) {
            0 -> {
                val action = AlbumSearchAction(fragment, 10)
                val dispatcher = Dispatchers.IO
                // The request runs inside scope.async on the IO dispatcher, while the view updates
                // after await run in the calling coroutine. If await throws, those updates are
                // skipped.
                val deferred = scope.async(dispatcher, block = SearchRequestCoroutine(action, null, 13))
                NetDeferred(deferred).await()
                fragment.binding.historyView.visibility = View.GONE
            }
            1 -> {
                val action = AlbumSearchAction(fragment, 15)
                val dispatcher = Dispatchers.IO
                val deferred = scope.async(dispatcher, block = SearchRequestCoroutine(action, null, 22))
                // The as cast throws ClassCastException if the awaited result is not an
                // AlbumSearchHistoryResult.
                val result = NetDeferred(deferred).await() as AlbumSearchHistoryResult
                if (result.list.isNotEmpty()) {
                    fragment.binding.historyView.visibility = View.VISIBLE
                    fragment.binding.historyList.models = result.list
                } else {
                    fragment.binding.historyView.visibility = View.GONE
                }
            }
            else -> {
                val action = AlbumSearchAction(fragment, 16)
                val dispatcher = Dispatchers.IO
                val deferred = scope.async(dispatcher, block = SearchRequestCoroutine(action, null, 23))
                val result = NetDeferred(deferred).await() as EnableResult
                fragment.smartMode = result.enable
                fragment.applyModeStyle(fragment.smartMode)
            }
        }
    }
}
