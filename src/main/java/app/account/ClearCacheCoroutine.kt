package app.account

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The directory walks run on the caller's dispatcher and only the UI refresh switches to Main, so
 * call this from a background coroutine.
 */
suspend fun calculateCacheSize(fragment: AppSettingFragment) {
    val fileSize =
        AppSettingFragment.sizeExcludingDb(
            fragment.requireAppContext().getExternalFilesDir(null),
        ) +
            AppSettingFragment.sizeExcludingDb(
                fragment.requireAppContext().getExternalCacheDir(),
            )
    // 回到主线程刷新界面
    withContext(Dispatchers.Main) { fragment.test(fileSize) }
}

/**
 * Same threading rule as above: deletion runs on the caller's dispatcher, and setCacheClean is
 * posted to Main only after both directories are processed.
 */
suspend fun clearNonDbCache(fragment: AppSettingFragment) {
    AppSettingFragment.clearNonDbFiles(fragment.requireAppContext().getExternalFilesDir(null))
    AppSettingFragment.clearNonDbFiles(fragment.requireAppContext().getExternalCacheDir())
    // 回到主线程刷新界面
    withContext(Dispatchers.Main) { fragment.setCacheClean() }
}

/**
 * The two jobs above as the settings screen launches them on IO: kind 1 measures the cache
 * (AppSettingFragment.initData, and again after a clear); the one-argument form clears it
 * (MeClickHandler2, the clear-cache row).
 */
class ClearCacheCoroutine(
    private val fragment: AppSettingFragment,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    constructor(fragment: AppSettingFragment) : this(fragment, null, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 1) calculateCacheSize(fragment) else clearNonDbCache(fragment)
    }
}
