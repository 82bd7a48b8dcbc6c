package app.album.ui

import android.view.View
import com.dalmerix.cloud.bean.AlbumSearchHistoryResult
import com.dalmerix.cloud.bean.EnableResult

/**
 * caseId picks one of three loads; any value other than 0 or 1 takes the last branch, which reads
 * the smart-mode flag.
 */
internal class AlbumLoadCoroutine(
    private val fragment: AlbumSearchFragment,
    private val caseId: Int,
) {
    suspend operator fun invoke(scope: rd.t_2) {
        when (caseId) {
            0 -> {
                val action = AlbumSearchAction(fragment, 10)
                val dispatcher = yd.d_2.c
                val deferred = rd.v_2.c(scope, l.g0_2.r(dispatcher, dispatcher), SearchRequestCoroutine(action, null, 13), 2)
                y4.b_2(deferred).O()
                // The history panel is hidden only after the request call above returns, so a
                // throw there leaves it as it was.
                fragment.binding.historyView.visibility = View.GONE
            }
            1 -> {
                val action = AlbumSearchAction(fragment, 15)
                val dispatcher = yd.d_2.c
                val deferred = rd.v_2.c(scope, l.g0_2.r(dispatcher, dispatcher), SearchRequestCoroutine(action, null, 22), 2)
                val result = y4.b_2(deferred).O() as AlbumSearchHistoryResult
                // An empty history list hides the panel instead of showing it empty.
                if (result.list.isNotEmpty()) {
                    fragment.binding.historyView.visibility = View.VISIBLE
                    tc.c0_2.s(fragment.binding.historyList, result.list)
                } else {
                    fragment.binding.historyView.visibility = View.GONE
                }
            }
            else -> {
                val action = AlbumSearchAction(fragment, 16)
                val dispatcher = yd.d_2.c
                val deferred = rd.v_2.c(scope, l.g0_2.r(dispatcher, dispatcher), SearchRequestCoroutine(action, null, 23), 2)
                val result = y4.b_2(deferred).O() as EnableResult
                // The stored flag is written before applyModeStyle, which is passed that same
                // stored value.
                fragment.smartMode = result.enable
                fragment.applyModeStyle(fragment.smartMode)
            }
        }
    }
}
