package app.home

import android.view.View
import com.drake.brv.PageRefreshLayout
import app.log.LogHelper
import app.telribex.FileActionCoroutine

class RefreshCallback(
    @JvmField val fragment: RecordDetailFragment,
    @JvmField val mode: Int
) : (Any?) -> Any? {

    override fun invoke(arg0: Any?): Any? {
        when (mode) {
            0 -> {
                arg0 as View
                fragment.hostActivity.onBackPressed()
            }
            else -> {
                arg0 as PageRefreshLayout
                LogHelper.setupRefresh(arg0, FileActionCoroutine(arg0, fragment, null, 17))
            }
        }
        return Unit
    }
}
