package app.album.ui

import app.log.LogHelper
import com.drake.brv.PageRefreshLayout

/**
 * The gallery pages' state-view callback: when the state it shows for carries the failed load's
 * Throwable, the failure is logged under [logTag] and the page shows its error state.
 */
fun resolveGalleryRequestError(page: PageRefreshLayout, error: Any?, logTag: String) {
    if (error !is Throwable) return
    LogHelper.withTag(logTag).error("gallery request failed", error)
    page.showError(error)
}
