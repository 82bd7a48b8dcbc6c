/*
 * Holds two callbacks for RecordDetailFragment. Mode 0 handles a View click by going back. Any
 * other mode hooks the given PageRefreshLayout's refresh to HomeFileJobs task 17. Both return
 * Unit.
 */
package app.home

import android.view.View
import com.drake.brv.PageRefreshLayout
import app.log.LogHelper
import app.home.HomeFileJobs as FileActionCoroutine
import app.log.LogHelper.Companion.setupRefresh

class RefreshCallback(
    @JvmField val fragment: RecordDetailFragment,
    @JvmField val mode: Int
) : (Any?) -> Any? {

    override fun invoke(arg0: Any?): Any? {
        when (mode) {
            0 -> {
                arg0 as View
                fragment.navigator.onBackPressed()
            }
            else -> {
                arg0 as PageRefreshLayout
                arg0.setupRefresh(block = FileActionCoroutine(arg0, fragment, null, 17))
            }
        }
        return Unit
    }
}
