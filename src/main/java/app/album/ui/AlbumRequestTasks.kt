package app.album.ui

import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.mime.ViewUtils.setJsonBody
import com.dalmerix.cloud.bean.AlbumAiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.security.ResponseConverter
import app.util2.CommonUtils
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryResult
import com.dalmerix.cloud.bean.EnableResult
import com.dalmerix.cloud.bean.ThumbResult
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ui.Helpers

/**
 * One album request, sent the way [ApiRequest] sends them: POST (method 5) to [path], the caller's
 * block fills the body, the answer is converted to [T]; a failed conversion becomes a
 * ConvertException carrying the response.
 */
suspend inline fun <reified T> albumRequest(scope: CoroutineScope, path: String, block: Any?): T {
    val builder = Helpers.newPrimaryBuilder(scope)
    builder.setPath(path)
    builder.method = 5
    Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler.Key, builder, null)
    @Suppress("UNCHECKED_CAST")
    (block as (RequestBuilder) -> Any?).invoke(builder)
    val request = Helpers.buildRequest(T::class.java, builder.requestBuilder, builder)
    val response = builder.okHttpClient.newCall(request).execute()
    return try {
        ResponseConverter.converterOf(response.request).convert(CommonUtils.toJavaType(typeOf<T>(), false), response) as T
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}

/**
 * The person page's requests (AlbumPersonFragment, app.backup.AlbumLoadCoroutine kind 4), each
 * filled by the caller's block: 1 a page of the person's files, 2 the person's details (name,
 * sample count, cover), 28 hides and 29 removes persons (TaskActionSuspendLambda), 30 names a
 * person (the name dialogs), any other kind the download URLs of listed paths.
 */
class PersonRequestTask(private val block: Any?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        1 -> albumRequest<AlbumFilePageResult>(scope, "/aircloud/v1/photoAlbum/person/fileList", block)
        2 -> albumRequest<AlbumRecognizeModel>(scope, "/aircloud/v1/photoAlbum/person/detail", block)
        28 -> albumRequest<Unit>(scope, "/aircloud/v1/photoAlbum/person/hide", block)
        29 -> albumRequest<Unit>(scope, "/aircloud/v1/photoAlbum/person/remove", block)
        30 -> albumRequest<Unit>(scope, "/aircloud/v1/photoAlbum/person/setName", block)
        else -> albumRequest<ThumbResult>(scope, "/gateway/api/v1/file/downloadUrls", block)
    }
}

/**
 * The album search page's requests (AlbumLoadCoroutine, AlbumLoadCoroutine2), each filled by the
 * caller's block: 13 clears the search history, 21 switches smart search on or off, 22 the
 * search history, any other kind whether smart search is on.
 */
class SearchRequestCoroutine(private val block: Any?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    /** The form the callers use: the request block, an unused continuation slot, then the kind. */
    constructor(block: Any?, continuation: Any?, kind: Int) : this(block, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        13 -> albumRequest<Unit>(scope, "/aircloud/v1/photoAlbum/search/history/clear", block)
        21 -> albumRequest<Unit>(scope, "/aircloud/v1/photoAlbum/search/smart/set", block)
        22 -> albumRequest<AlbumSearchHistoryResult>(scope, "/aircloud/v1/photoAlbum/search/history", block)
        else -> albumRequest<EnableResult>(scope, "/aircloud/v1/photoAlbum/search/smart/get", block)
    }
}

/**
 * Switches one AI model on or off (the AI page's row switch; kind 5, its one caller): the device
 * is told, then the row shows the new state. A failure reaches the launcher's error handler, which
 * puts the switch back.
 */
class AiModelSwitchTask(
    private val model: AlbumAiModel,
    private val enable: Boolean,
    private val owner: BaseFragment,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val kid = owner.mainViewModel.kid
        withContext(Dispatchers.IO) {
            albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/model/enable", { b: Any? ->
                setJsonBody(b as RequestBuilder, "kid" to kid, "name" to model.name, "enable" to enable)
            })
        }
        model.enable = enable
        model.notifyChange()
    }
}
