package app.account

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
