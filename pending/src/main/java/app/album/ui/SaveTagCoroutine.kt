package app.album.ui

import app.log.showToastRes
import app.web.AlbumRequestCoroutine
import com.dalmerix.cloud.R

internal class SaveTagCoroutine(
    private val fragment: AiSettingFragment,
    private val firstScore: Float,
    private val secondScore: Float,
    private val type: Int,
) {
    suspend operator fun invoke(scope: rd.t_2) {
        val r = ScoreRequest(fragment, firstScore, secondScore, type)
        val dispatcher = yd.d_2.c
        val deferred = rd.v_2.c(scope, l.g0_2.r(dispatcher, dispatcher), AlbumRequestCoroutine(r, null, 12), 2)
        // The toast and back navigation run only if this call returns; a throw leaves the screen
        // open.
        y4.b_2(deferred).O()
        showToastRes(R.string.file_tag_save_success)
        fragment.activity.onBackPressed()
    }
}
