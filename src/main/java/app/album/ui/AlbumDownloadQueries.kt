package app.album.ui

import app.fade.RequestBuilder
import app.security.ResponseConverter
import com.dalmerix.cloud.bean.AlbumFilePageResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.coroutineScope
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The whole file list of one album, as the "download to phone" job (app.web.FileTransferCoroutine)
 * asks for it: the album screen's own one-page request body (pageSize 100000) sent to that
 * album's list path.
 */
class PersonFilesQuery(private val fragment: AlbumPersonFragment, private val kind: Int) {
    suspend fun execute() = postForPage("/aircloud/v1/photoAlbum/person/fileList") { PersonAlbumAction(fragment, kind).invoke(it) }
}

class AlbumFilesQuery(private val fragment: AlbumDetailFragment2, private val kind: Int) {
    suspend fun execute() = postForPage("/aircloud/v1/photoAlbum/fileList") { AlbumPageActions(fragment, kind).invoke(it) }
}

class FaceFilesQuery(private val fragment: AlbumDetailFragment, private val kind: Int) {
    suspend fun execute() = postForPage("/aircloud/v1/photoAlbum/category/list") { FaceAlbumLoader(fragment, kind).invoke(it) }
}

class TagFilesQuery(private val fragment: AlbumTagFragment, private val kind: Int) {
    suspend fun execute() = postForPage("/aircloud/v1/photoAlbum/tagFileList") { AlbumTagActions(fragment, kind).invoke(it) }
}

/** POSTs [path] with the body [block] writes and decodes the reply as a file page. */
@OptIn(ExperimentalStdlibApi::class)
private suspend fun postForPage(path: String, block: (RequestBuilder) -> Any?): AlbumFilePageResult = coroutineScope {
    val request = newPrimaryBuilder()
    request.setPath(path)
    request.method = 5
    coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
    block(request)
    val response = request.client.newCall(request.buildRequest(AlbumFilePageResult::class.java, request.requestBuilder)).execute()
    ResponseConverter.converterOf(response.request).convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
}
