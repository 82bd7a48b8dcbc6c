package app.files2

import androidx.fragment.app.Fragment
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.setupRefresh
import com.drake.brv.PageRefreshLayout
import com.drake.net.scope.AndroidScope
import kotlinx.coroutines.CoroutineScope

/** Net's static scope calls, in the forms the file screens' handlers call them. */
object ScopeCalls {
    /** Ends a transfer scope (the download job ends the screen's side job). */
    fun cancel(scope: AndroidScope) = scope.cancel()

    /** Runs [block] as the layout's refresh job (Net's PageRefreshLayout scope). */
    fun doOnLoad(layout: PageRefreshLayout, block: suspend CoroutineScope.() -> Any?) = layout.setupRefresh(block)

    /** Runs [block] in the fragment's dialog scope; [mask] is R8's default-argument mask. */
    fun attachRefreshFragment(fragment: Fragment, dialog: Any?, block: suspend CoroutineScope.() -> Any?, mask: Int) =
        fragment.attachRefreshFragment(null, block)
}
