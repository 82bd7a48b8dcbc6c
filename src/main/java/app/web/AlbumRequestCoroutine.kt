/*
 * Wraps one album, AI-model, thumbnail-URL or gateway-proxy HTTP call as a suspend function value.
 * invoke picks a request method by the integer kind and casts the stored block to that method's
 * configuration type. Every request method follows the same sequence: take a builder from
 * Helpers.newPrimaryBuilder, set a path and method code 5, run Helpers.writeBodyB, let the
 * caller's block finish the builder, build and execute the call, then decode the response with the
 * converter found on the sent request. The request methods share no state; the class's block and
 * kind fields are read only by invoke.
 */
package app.web

import ui.Helpers
import app.album.ui.ActionDispatcher
import app.album.ui.AiSettingsActionHandler
import app.album.ui.AlbumAiCallback
import app.album.ui.AlbumCoverRequestBuilder
import app.album.ui.AlbumPageActions
import app.album.ui.AlbumRecognizeTask
import app.album.ui.AlbumRenameRequest
import app.album.ui.DirRequest
import app.album.ui.FileListRequest
import app.album.ui.GalleryActionDispatcher
import app.album.ui.ScoreRequest
import app.files2.DialogDismissCallback
import app.global.AppGlobals
import app.login.RequestAction
import app.security.ResponseConverter
import app.security.attachTag
import app.util4.ItemActionListener
import android.content.Context
import android.os.Environment
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.URLParseException
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiFaceSettingResult
import com.dalmerix.cloud.bean.AlbumAiModelResult
import com.dalmerix.cloud.bean.AlbumAiTaskListResult
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.TaskIdResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.ui.activity.WebActivity
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import app.fade.RequestBuilder
import kotlinx.coroutines.CoroutineExceptionHandler as ApiDispatcher

/**
 * Implements the suspend function type (CoroutineScope) -> Any?, so an instance can be passed
 * wherever such a lambda is expected, and each call runs exactly one request chosen by kind. block
 * must be an instance of the type that the chosen branch casts to, or the cast throws before any
 * request is built. With the defaults (null, -1), invoke reaches the else branch and throws
 * IllegalArgumentException without touching block.
 */
@OptIn(ExperimentalStdlibApi::class)
class AlbumRequestCoroutine(
    private val block: Any? = null,
    private val kind: Int = -1,
) : suspend (CoroutineScope) -> Any? {

    /** The form the album screens call: their request block, an unused continuation slot and the kind. */
    constructor(block: Any?, continuation: Any?, kind: Int) : this(block, kind)

    /**
     * Runs the request the callers' kind names: 2 cancel, 5 install, 7 reset and 11 upgrade of an
     * AI model, 3 the running AI tasks, 12 the face score setting, 14 add and 16 remove album
     * files, 18 a page of an album's files, 19 the album's info, 20 thumbnail URLs of listed
     * paths, 21 and 22 the cover
     * URL (single call, retry form).
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        // Each branch casts the same untyped field to a different type. A block of the wrong type
        // throws ClassCastException here, and a null block fails at the cast. The branch's result,
        // either Unit or the decoded bean, becomes invoke's Any? result, so callers must cast it
        // back themselves.
        2 -> cancelAiModel(scope, block as AlbumRenameRequest)
        // Kind 3 needs an ActionDispatcher, the same block type that fetchAiModelList and
        // fetchAiModelListAlt take.
        3 -> fetchAiTaskList(scope, block as ActionDispatcher)
        5 -> installAiModel(scope, block as AlbumRenameRequest)
        7 -> resetRecognized(scope, block as AlbumRenameRequest)
        11 -> upgradeModel(scope, block as AlbumRenameRequest)
        12 -> updateFaceSetting(scope, block as ScoreRequest)
        // Kinds 14 and 16 both need an AlbumPageActions. They differ only in the path their method
        // sets, so the kind alone decides whether files are added or removed.
        14 -> addBatchFiles(scope, block as AlbumPageActions)
        16 -> removeFiles(scope, block as AlbumPageActions)
        // Kind 18 goes to fetchFileListWithConfig, which takes a RequestAction. fetchFileList
        // builds the same request from an AlbumPageActions, so the block passed with 18 must be a
        // RequestAction.
        18 -> fetchFileListWithConfig(scope, block as RequestAction)
        19 -> fetchAlbumInfo(scope, block as AlbumPageActions)
        20 -> fetchThumbUrls(scope, block as RequestAction)
        // Casting to a function type checks only that the object is a one-argument function. Its
        // parameter type is erased, so a lambda expecting some other argument type passes this
        // cast and fails only when it is invoked inside the method.
        21 -> fetchThumbUrlsWithConfig(scope, block as (RequestBuilder) -> Unit)
        // Kind 22 reaches a method that makes one call, exactly like kind 21's target; the two
        // branches send identical requests for the same block.
        22 -> fetchThumbUrlsRetry(scope, block as (RequestBuilder) -> Unit)
        else -> throw IllegalArgumentException("kind $kind")
    }

    /**
     * Adds files to an album and returns Unit, so success is signalled only by returning without
     * an exception. The step comments below apply equally to every request method in this class,
     * which repeat the same lines with a different path, block type and result type.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun addBatchFiles(
        scope: CoroutineScope,
        block: AlbumPageActions
    ) {
        // This builder is local to the call and every later step mutates or reads this same
        // object. It is obtained from the caller's scope, the same scope whose coroutine context
        // is handed to writeBodyB next.
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/batchAddFile")
        // Method code 5 is the value every request method in this class sets; its meaning is
        // defined by the builder's type, not here.
        workC.method = 5
        // Runs before block, so whatever block sets is applied after writeBodyB's step. writeBodyB
        // receives the scope's coroutine context, the CoroutineExceptionHandler key (imported
        // under the alias ApiDispatcher) and null as its last argument.
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        // The method parameter named block shadows the class field of the same name. The caller's
        // configuration is the last change made to the builder before the request is built.
        block(workC)
        val appContext: Context = AppGlobals.context
        // Helpers.buildRequest is given the expected result class along with the builder.
        // execute() is a synchronous call: an IOException or URLParseException raised here is
        // outside the try below, so it reaches the caller unwrapped rather than as
        // ConvertException.
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            // The converter is looked up from the request that was actually sent, so the converter
            // attached while building decides how the body is read. typeOf supplies the Kotlin
            // type, which is passed on as a java.lang.reflect.Type.
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            // Rethrown first so that coroutine cancellation stays a cancellation; wrapping it in
            // ConvertException would hide it from the coroutine machinery.
            throw e
        } catch (e: NetException) {
            // NetException and its subclasses keep their own type, so callers can tell them apart
            // from the wrapped conversion failures below.
            throw e
        } catch (e: Throwable) {
            // Everything else is wrapped with the response attached. This includes a
            // ClassCastException from the as cast when the converter returns an object of another
            // type, because the cast sits inside the try.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Same path and result as fetchFileListWithConfig; only the block type differs, here
     * AlbumPageActions, and the decoded value is one AlbumFilePageResult.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchFileList(
        scope: CoroutineScope,
        block: AlbumPageActions
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/fileList")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        // A plain Class object is enough here because AlbumFilePageResult has no type arguments,
        // unlike the list decoded in fetchGalleryDirs.
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * The removal counterpart of addBatchFiles, with the same block type and a Unit result; only
     * the path differs.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun removeFiles(
        scope: CoroutineScope,
        block: AlbumPageActions
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/remove")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Takes a RequestAction block and returns Unit, so a rename that fails at the network or
     * conversion step is reported only by the exception thrown.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun renameAlbum(
        scope: CoroutineScope,
        block: RequestAction
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/rename")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Identical request to fetchFileList apart from the block type, so both decode pages the same
     * way for the same block settings.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchFileListWithConfig(
        scope: CoroutineScope,
        block: RequestAction
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/fileList")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Decodes a single AlbumModel. A converter result of another type fails at the as cast and
     * surfaces as ConvertException.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchAlbumInfo(
        scope: CoroutineScope,
        block: AlbumPageActions
    ): AlbumModel {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/info")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumModel::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumModel>().javaType, response) as AlbumModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * One of four methods that send to the downloadUrls path and decode ThumbResult. They differ
     * only in block type: RequestAction here, a plain lambda for the next two, and
     * AlbumRecognizeTask for fetchThumbUrlsB.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchThumbUrls(
        scope: CoroutineScope,
        block: RequestAction
    ): ThumbResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v1/file/downloadUrls")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(ThumbResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<ThumbResult>().javaType, response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Takes a plain function over RequestBuilder, so invoke's kind 21 branch can be given an
     * ordinary Kotlin lambda instead of one of the album callback types.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchThumbUrlsWithConfig(
        scope: CoroutineScope,
        block: (RequestBuilder) -> Unit
    ): ThumbResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v1/file/downloadUrls")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(ThumbResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<ThumbResult>().javaType, response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Sends a single request with no loop, the same as fetchThumbUrlsWithConfig. Any failure
     * propagates at once, so repeating the call is up to whoever invokes it.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchThumbUrlsRetry(scope: CoroutineScope, block: (RequestBuilder) -> Unit): ThumbResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v1/file/downloadUrls")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(ThumbResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<ThumbResult>().javaType, response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Sends to the shared gateway proxy path. The proxy methods use the same path and method code,
     * so their requests differ only in what their blocks set and in the result type they decode.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchProxyFilePage(
        scope: CoroutineScope,
        block: FileListRequest
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Takes the same FileListRequest block type and decodes the same result type as
     * fetchProxyFilePage, so the same block yields the same request from both.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchProxyFilePageAlt(
        scope: CoroutineScope,
        block: FileListRequest
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * A third copy of the proxy file-page request; its lines match fetchProxyFilePage step for
     * step.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchProxyFilePageB(
        scope: CoroutineScope,
        block: FileListRequest
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * The one method that decodes a generic type. A Class object cannot carry List's element type,
     * so the full Kotlin type is attached as a tag. The request is then built through
     * workC.buildRequest instead of Helpers.buildRequest.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchGalleryDirs(
        scope: CoroutineScope,
        block: GalleryActionDispatcher
    ): List<GalleyDirModel> {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        // Inside run, requestBuilder is the receiver, so attachTag tags it with
        // List<GalleyDirModel> before workC.buildRequest turns the builder into the request that
        // is sent.
        val request = workC.requestBuilder.run {
            attachTag(typeOf<List<GalleyDirModel>>())
            workC.buildRequest()
        }
        val response = workC.client.newCall(request).execute()
        return try {
            // The cast is unchecked: only List itself can be verified at run time. Elements of
            // another type would surface later, where the list is read, rather than inside this
            // try.
            @Suppress("UNCHECKED_CAST")
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<List<GalleyDirModel>>().javaType, response) as List<GalleyDirModel>
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * A fourth proxy file-page method that is identical to fetchProxyFilePage, including the
     * FileListRequest block type.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchProxyFilePageC(
        scope: CoroutineScope,
        block: FileListRequest
    ): AlbumFilePageResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumFilePageResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumFilePageResult>().javaType, response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Same downloadUrls request and ThumbResult decoding as fetchThumbUrls, configured by an
     * AlbumRecognizeTask block.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchThumbUrlsB(
        scope: CoroutineScope,
        block: AlbumRecognizeTask
    ): ThumbResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v1/file/downloadUrls")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(ThumbResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<ThumbResult>().javaType, response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 2. AlbumRenameRequest is also the block type for the install, reset and upgrade calls,
     * so one block type configures four different endpoints and only the kind selects among them.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun cancelAiModel(
        scope: CoroutineScope,
        block: AlbumRenameRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/cancel")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 3 decodes AlbumAiTaskListResult. It takes the same ActionDispatcher block as the two
     * model-list methods but sends to the photoAlbum running-tasks path.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchAiTaskList(
        scope: CoroutineScope,
        block: ActionDispatcher
    ): AlbumAiTaskListResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/model/runningTasks")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumAiTaskListResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumAiTaskListResult>().javaType, response) as AlbumAiTaskListResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Lists AI models as AlbumAiModelResult; fetchAiModelListAlt sends the identical request.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchAiModelList(
        scope: CoroutineScope,
        block: ActionDispatcher
    ): AlbumAiModelResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/list")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumAiModelResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumAiModelResult>().javaType, response) as AlbumAiModelResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 5; returning normally is the only sign that the install request and its conversion
     * succeeded.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun installAiModel(
        scope: CoroutineScope,
        block: AlbumRenameRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/install")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Same path, block type and result type as fetchAiModelList, so both produce the same request
     * for a given block.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun fetchAiModelListAlt(
        scope: CoroutineScope,
        block: ActionDispatcher
    ): AlbumAiModelResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/list")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumAiModelResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumAiModelResult>().javaType, response) as AlbumAiModelResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 7 sends the recognized-reset request; like the other Unit methods, it yields nothing
     * from the body after conversion.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun resetRecognized(
        scope: CoroutineScope,
        block: AlbumRenameRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/recognized/reset")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Takes an ItemActionListener, the block type it shares with uninstallModel, and returns Unit.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun enableModel(
        scope: CoroutineScope,
        block: ItemActionListener
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/model/enable")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * The only method in this class that decodes TaskIdResult; it is configured by an
     * AlbumAiCallback block.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun scanUnrecognized(
        scope: CoroutineScope,
        block: AlbumAiCallback
    ): TaskIdResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/unrecognized/scan")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(TaskIdResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<TaskIdResult>().javaType, response) as TaskIdResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Uses the same ItemActionListener block type as enableModel but the ai/model uninstall path.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun uninstallModel(
        scope: CoroutineScope,
        block: ItemActionListener
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/uninstall")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 11; same shape as installAiModel and cancelAiModel, with only the upgrade path
     * differing.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun upgradeModel(
        scope: CoroutineScope,
        block: AlbumRenameRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/ai/model/upgrade")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 12 takes a ScoreRequest block and sends to the face updateSetting path, returning Unit.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun updateFaceSetting(
        scope: CoroutineScope,
        block: ScoreRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/face/updateSetting")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Uses the getSetting path next to updateFaceSetting's, but takes an AiSettingsActionHandler
     * block and decodes AlbumAiFaceSettingResult.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun getFaceSetting(
        scope: CoroutineScope,
        block: AiSettingsActionHandler
    ): AlbumAiFaceSettingResult {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/aircloud/v1/photoAlbum/face/getSetting")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(AlbumAiFaceSettingResult::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<AlbumAiFaceSettingResult>().javaType, response) as AlbumAiFaceSettingResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Sends to the proxy path like the file-page methods, but converts the response to Unit, so
     * nothing from the body is returned to the caller.
     */
    @Throws(URLParseException::class, IOException::class)
    suspend fun proxyDirRequest(
        scope: CoroutineScope,
        block: DirRequest
    ) {
        val workC = Helpers.newPrimaryBuilder(scope)
        workC.setPath("/gateway/api/v2/proxy")
        workC.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, workC, null)
        block(workC)
        val appContext: Context = AppGlobals.context
        val response = workC.client.newCall(Helpers.buildRequest(Unit::class.java, workC.requestBuilder, workC)).execute()
        return try {
            ResponseConverter.converterOf(response.request)
                .convert(typeOf<Unit>().javaType, response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

}
