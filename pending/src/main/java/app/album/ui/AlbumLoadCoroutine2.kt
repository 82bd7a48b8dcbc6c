package app.album.ui

import app.account.SettingsActionHandler

/**
 * 等待请求完成后更新智能模式的显示
 */
suspend fun rd.t_2.loadAlbumCoroutine2(path: AlbumSearchFragment, smartMode: Boolean, autoSearch: Boolean) {
    val request = rd.v_2.c(
        this,
        l.g0_2.r(yd.d_2.c, yd.d_2.c),
        RequestSuspendBlock(SettingsActionHandler(3, path, smartMode), null, 21),
        2
    )
    // Suspends until the request finishes. smartMode and its styling change only after that, and
    // the search runs only after that.
    y4.b_2(request).O()
    path.smartMode = smartMode
    AlbumSearchFragment.applyModeStyle(path, smartMode)
    if (autoSearch) {
        path.showSearchResult()
    }
}
