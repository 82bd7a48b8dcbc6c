package app.home

import kotlinx.coroutines.CoroutineScope

/**
 * The all-functions page's refresh jobs: 0 the page without an app center (its tiles are already
 * there: the refresh indicator closes), 2 the app center once the device's tunnel is up (the page
 * waits for it, then loads the app list).
 */
class AllFuncLoadTask(
    private val page: AllFuncFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> page.pollDeviceConnection()
            else -> page.refreshPageAfterDelay()
        }
    }
}
