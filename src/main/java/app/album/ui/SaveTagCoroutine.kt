/*
 * Runs a ScoreRequest built from the two scores and the type on Dispatchers.IO and waits for it to
 * finish. It then shows the tag-saved toast and goes back from the page.
 */
package app.album.ui

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope

import app.log.LogHelper.Companion.showToastRes
import app.web.AlbumRequestCoroutine
import com.dalmerix.cloud.R

internal class SaveTagCoroutine(
    private val fragment: AiSettingFragment,
    private val firstScore: Float,
    private val secondScore: Float,
    private val type: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Accepts a trailing continuation argument, ignores it, and delegates to the primary
     * constructor.
     */
    constructor(fragment: AiSettingFragment, firstScore: Float, secondScore: Float, type: Int, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
        this(fragment, firstScore, secondScore, type)

    override suspend fun invoke(scope: CoroutineScope) {
        val r = ScoreRequest(fragment, firstScore, secondScore, type)
        val dispatcher = Dispatchers.IO
        val deferred = scope.async(dispatcher, block = AlbumRequestCoroutine(r, null, 12))
        // If await throws, the toast and the back navigation do not happen, so the page stays
        // open.
        NetDeferred(deferred).await()
        showToastRes(R.string.file_tag_save_success)
        fragment.requireActivity().onBackPressed()
    }
}
