package app.files2

import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.AlbumPageResult
import com.dalmerix.cloud.bean.ThumbResult
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * The add-to-album dialog's requests, as its album load (AlbumLoadCoroutine) starts them:
 * 24 the album list through the gateway proxy (FileActionHandler 3 fills it) -> AlbumPageResult,
 * 25 the cover download URLs (BatchRequestBuilder 5 fills the paths) -> ThumbResult.
 */
class AlbumDialogRequest(
    private val block: (RequestBuilder) -> Any?,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        24 -> deviceCall<AlbumPageResult>("/gateway/api/v2/proxy", block)
        else -> deviceCall<ThumbResult>("/gateway/api/v1/file/downloadUrls", block)
    }

    companion object {
        /** The two contexts the load's async calls run in, joined. */
        fun plusContext(a: CoroutineContext, b: CoroutineContext) = a + b
    }
}
