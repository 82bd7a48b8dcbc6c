/*
 * Runs one of thirty request or UI jobs, chosen by an integer index, as a suspend function of a
 * CoroutineScope. invoke calls create, which builds a fresh instance around the same captured
 * object with the running scope as its receiver, and then calls invokeSuspend on that copy;
 * indices 17 and 20 keep their own receiver instead. Each network branch makes a builder from the
 * scope, sets a path and method, applies the coroutine context, lets the captured block configure
 * the builder, executes the call and converts the response into that branch's result type. The
 * file-level suppression lets the code call Result's internal constructor and throwOnFailure, and
 * the opt-in covers typeOf().javaType.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:OptIn(ExperimentalStdlibApi::class)

package app.account

import androidx.activity.viewModels
import ui.Helpers
import android.content.Context
import android.net.Uri
import android.widget.TextView
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import app.files.FileViewModel
import app.global.AppGlobals
import app.login.RequestAction
import app.mime.formatFileSize
import app.mime.formatSize
import app.mime.kvStore
import app.virtualcamera.sizeText
import app.net.http.ServerConfig
import app.fade.RequestBuilder
import app.security.ResponseConverter
import app.storage.DiskCheckHandler
import app.storage.DiskClickAction
import app.storage.StorageActionListener
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.CheckBindResult
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.LocalAvatarResult
import com.dalmerix.cloud.bean.LocalTransferDetailResult
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.SmartProgressResult
import com.dalmerix.cloud.bean.SmartResult
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.TwoFactorVerifyCheck
import com.dalmerix.cloud.bean.UuidListResult
import com.dalmerix.cloud.ui.music.MusicPlayerActivity
import com.lzx.starrysky.SongInfo
import java.io.Serializable
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler

// The request blocks this call runs (other screens' request configurers, each a (RequestBuilder) -> Unit).
private typealias ClearRecordInit = (RequestBuilder) -> Unit
/**
 * Configurer type captured by the updateLocalUser branch (index 6) and by openTransfer (index 16);
 * create casts captured to it for both indices.
 */
private typealias BackupTaskRequest = (RequestBuilder) -> Unit
/**
 * Configurer type captured by the two password reset branches: index 7 for the email path and
 * index 8 for the phone path.
 */
private typealias AlbumFileConfigurer = (RequestBuilder) -> Unit

/**
 * Coroutine body shared by several calls; [index] selects which request or UI update runs.
 */
class CloudApiCall : suspend (CoroutineScope) -> Any? {

    /**
     * Chooses the branch in both create and invokeSuspend. create turns any value outside 0 to 28
     * into 29, and invokeSuspend sends every value it does not list to its final else branch.
     */
    val index: Int
    /**
     * Holds what a branch works on: a request configurer for the network branches, a LongRef for
     * index 17 and a list of SongInfo for index 20. Each branch casts it to the type it expects,
     * so a mismatch fails at that cast with a ClassCastException.
     */
    val captured: Any?
    var receiver: Any? = null
    /**
     * Stored only so that it can be handed to the copy that create builds; invoke passes it on
     * unchanged.
     */
    val completion: Continuation<*>?

    constructor(captured: Function1<*, *>, completion: Continuation<*>?, index: Int) {
        // This form leaves receiver null. create fills it in afterwards with also, so an instance
        // built here must go through create before invokeSuspend can cast receiver to
        // CoroutineScope.
        this.index = index
        this.captured = captured
        this.completion = completion
    }

    /** The network form without a continuation (DeviceAliasCoroutine's BackgroundTask(request, index)). */
    constructor(captured: Function1<*, *>, index: Int) : this(captured, null, index)

    /**
     * Used by indices 17 and 20. Their receiver is a fragment or activity fixed at construction,
     * and their captured value is a LongRef or an ArrayList, both of which are Serializable.
     */
    constructor(receiver: Any?, captured: Serializable, completion: Continuation<*>?, index: Int) {
        this.index = index
        this.receiver = receiver
        this.captured = captured
        this.completion = completion
    }

    /**
     * Index 13: calls /fixer/v1/transfer/checkIsBindCloudAccount and returns the converted
     * CheckBindResult. Every network helper below repeats these steps and differs only in path,
     * configurer type and result class.
     */
    private fun checkBindCloudAccount(result: Any?): Any? {
        // If result holds a failed Result, its exception is thrown here before any request is
        // built. invoke always passes Unit, which is not a failure, so nothing is thrown on that
        // path.
        Result<Any?>(result).throwOnFailure()
        // The scope comes from create, which stores the value given to invoke; a null or non-scope
        // receiver fails at this cast.
        val scope = receiver as CoroutineScope
        // A new builder is made from the scope on every run of this branch.
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as ClearRecordInit
        // The path and method are set before the captured block runs, so the block sees these
        // defaults and anything it writes is applied after them.
        builder.setPath("/fixer/v1/transfer/checkIsBindCloudAccount")
        // Every network branch in this class sets this same method value.
        builder.method = 5
        // The coroutine context and the CoroutineExceptionHandler key are handed to writeBodyB
        // before the caller's block runs, so this step also comes before the caller's own
        // configuration.
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        // The caller's configurer supplies this request's own parameters on top of the defaults
        // above.
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        // The expected result class is passed in together with the underlying request builder and
        // the RequestBuilder itself.
        val request = Helpers.buildRequest(CheckBindResult::class.java, builder.requestBuilder, builder)
        // execute runs the call synchronously, so this method returns only once the response has
        // arrived or the call has thrown. Exceptions from execute sit outside the try below and
        // propagate unwrapped.
        val response = builder.client.newCall(request).execute()
        try {
            // The converter is looked up from the response's request and is given the full Java
            // type of CheckBindResult from typeOf. The cast is inside the try, so a null or
            // wrongly typed conversion result is caught and wrapped by the last catch.
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<CheckBindResult>().javaType,
                response
            ) as CheckBindResult
        } catch (cause: CancellationException) {
            // Cancellation is rethrown unchanged, so a cancelled coroutine is not reported as a
            // conversion failure.
            throw cause
        } catch (cause: NetException) {
            // Errors the net library has already raised keep their own type for the caller.
            throw cause
        } catch (cause: Throwable) {
            // Anything else, including a failed cast, becomes a ConvertException that carries the
            // response.
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 14: posts to /fixer/v1/transfer/close with a TokenRequestAction configurer and
     * converts the response to Unit.
     */
    private fun closeTransfer(result: Any?): Any? {
        // Throws the failure held in result, if there is one, before the receiver is touched.
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        // Unlike index 13, the configurer here is a TokenRequestAction; create casts captured the
        // same way for index 14.
        val block = captured as TokenRequestAction
        builder.setPath("/fixer/v1/transfer/close")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        // Unit is passed as the result class, so the converter is asked for Unit rather than for a
        // model.
        val request = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
        // This runs on whatever thread is executing the coroutine that called invoke, because
        // nothing on this path suspends or switches dispatcher.
        val response = builder.client.newCall(request).execute()
        try {
            // Any converter outcome other than Unit fails the cast inside the try and is rethrown
            // as a ConvertException.
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<Unit>().javaType,
                response
            ) as Unit
        } catch (cause: CancellationException) {
            // Rethrown untouched, as in every branch.
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 15: fetches /fixer/v1/transfer/detail and returns a LocalTransferDetailResult, using
     * the same ClearRecordInit configurer type as index 13.
     */
    private fun getTransferDetail(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as ClearRecordInit
        builder.setPath("/fixer/v1/transfer/detail")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        // openTransfer converts into this same LocalTransferDetailResult class, so callers get the
        // same shape from both calls.
        val request = Helpers.buildRequest(LocalTransferDetailResult::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<LocalTransferDetailResult>().javaType,
                response
            ) as LocalTransferDetailResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            // A converter error is reported with the response attached.
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 16: calls /fixer/v1/transfer/open with a BackupTaskRequest configurer and returns a
     * LocalTransferDetailResult.
     */
    private fun openTransfer(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as BackupTaskRequest
        builder.setPath("/fixer/v1/transfer/open")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        // The BackupTaskRequest block is the only input the caller gives this request; the path
        // and method above are fixed.
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(LocalTransferDetailResult::class.java, builder.requestBuilder, builder)
        // This call completes before conversion begins; nothing suspends in between.
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<LocalTransferDetailResult>().javaType,
                response
            ) as LocalTransferDetailResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 18: posts to /aircloud/v1/device/resetDevice. Success yields Unit, and any failure
     * surfaces as an exception from execute or from the catches below.
     */
    private fun resetDevice(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        // Same RequestAction configurer type as indices 3, 4, 5, 19, 23, 24 and 29.
        val block = captured as RequestAction
        builder.setPath("/aircloud/v1/device/resetDevice")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<Unit>().javaType,
                response
            ) as Unit
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 19: a Unit request through the shared /gateway/api/v2/proxy path. As with every proxy
     * branch, what the call actually asks for is written by the captured block.
     */
    private fun sendProxyUnit(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as RequestAction
        // This path serves indices 2, 10, 19, 21 to 27 and 29, so the proxy branches differ only
        // in their configurer and their expected result type.
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<Unit>().javaType,
                response
            ) as Unit
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 20: adds one SongInfo to the captured list for each file in the app-wide
     * FileViewModel's allSpaces, choosing each play URL from where the file lives and which host
     * is configured. It makes no request and returns Unit.
     */
    private fun buildSongList(result: Any?): Any? {
        // Checks the incoming result first, as every branch does.
        Result<Any?>(result).throwOnFailure()
        // The receiver is the activity given to the Serializable constructor; create does not
        // replace it with the scope for this index.
        val activity = receiver as MusicPlayerActivity
        val defaultIndex = MusicPlayerActivity.defaultIndex
        // The ViewModel is obtained against the application instance, so the files come from the
        // app-scoped model and not from one owned by the activity. lazy defers the lookup to the
        // first value read just below.
        val viewModel: Lazy<*> = lazy { androidx.lifecycle.ViewModelProvider(com.dalmerix.cloud.App.instance)[FileViewModel::class.java] }
        // An empty allSpaces adds nothing and leaves the captured list as it was.
        val files = (viewModel.value as FileViewModel).allSpaces
        var index = 0
        for (element in files) {
            // songIndex counts from zero in list order, so the third file gets songId "2". The ids
            // are positions within this run.
            val songIndex = index++
            val item = (element as FileModel)
            // Local files play from their path; remote ones go through the server unless it is the loopback host
            val playUrl: String = if (item.isLocal) {
                // Local files use their stored path unchanged as the song URL.
                item.path
            } else {
                // ServerConfig.host is read again for every item, so the check is made per file
                // within one run.
                if (ServerConfig.host != "127.0.0.1") {
                    // Paths ending in .efs go through the efs endpoint with opt=consume and the
                    // view model's deviceToken as kid. Uri.encode escapes slashes too, so /music/a
                    // b.mp3 becomes %2Fmusic%2Fa%20b.mp3, and the plain branch gives
                    // baseUrl/aircloud%2Fmusic%2Fa%20b.mp3.
                    if (item.path.endsWith(".efs")) {
                        "${AppGlobals.baseUrl}/cloud/v1/efs/file?opt=consume&path=${Uri.encode(item.path)}&kid=${
                            (viewModel.value as FileViewModel).deviceToken
                        }"
                    } else {
                        "${AppGlobals.baseUrl}/aircloud${Uri.encode(item.path)}"
                    }
                } else {
                    // pubUrl gets "&type=0" here and "&type=1" for the small image, so both
                    // parameters join an existing query only if pubUrl already contains one.
                    item.pubUrl + "&type=0"
                }
            }
            (captured as ArrayList<SongInfo>).add(
                SongInfo(songId = songIndex.toString(), songUrl = playUrl,
                    songName = item.name, smallImageUrl = if (item.isLocal) item.pubUrl else "${item.pubUrl}&type=1"
                )
            )
        }
        // The list is only appended to and never cleared here, so running this branch twice with
        // the same list adds every file again.
        return Unit
    }

    /**
     * Index 21: a proxy request with a DiskCheckHandler configurer, converted into SmartResult.
     */
    private fun getSmartResult(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as DiskCheckHandler
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(SmartResult::class.java, builder.requestBuilder, builder)
        // Runs on the calling coroutine's thread; invoke reaches this point without any
        // suspension.
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<SmartResult>().javaType,
                response
            ) as SmartResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 22: the same path and configurer type as index 21, but converted into
     * SmartProgressResult, so only the block's contents and the result class separate the two
     * calls.
     */
    private fun getSmartProgress(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as DiskCheckHandler
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(SmartProgressResult::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<SmartProgressResult>().javaType,
                response
            ) as SmartProgressResult
        } catch (cause: CancellationException) {
            // Cancellation passes through unchanged here as well.
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 23: a proxy request with a RequestAction configurer and a Unit result, the same in
     * shape as index 19 and the final else branch.
     */
    private fun postProxyUnit(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as RequestAction
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<Unit>().javaType,
                response
            ) as Unit
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 24: a proxy request whose response is converted into UuidListResult.
     */
    private fun getUuidList(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as RequestAction
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(UuidListResult::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<UuidListResult>().javaType,
                response
            ) as UuidListResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            // A null or mistyped conversion result lands here after the cast fails.
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 25: a proxy request configured by a DiskClickAction and converted into DiskListResult.
     */
    private fun getDiskList(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as DiskClickAction
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(DiskListResult::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<DiskListResult>().javaType,
                response
            ) as DiskListResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 26: a proxy request configured by a StorageActionListener and converted into
     * StorageListResult.
     */
    private fun getStorageList(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as StorageActionListener
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(StorageListResult::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<StorageListResult>().javaType,
                response
            ) as StorageListResult
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 27: shares the StorageActionListener configurer type and the proxy path with index 26,
     * but returns a StatusInt.
     */
    private fun getStatusInt(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as StorageActionListener
        builder.setPath("/gateway/api/v2/proxy")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(StatusInt::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<StatusInt>().javaType,
                response
            ) as StatusInt
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Index 28: posts to /gateway/api/v1/device/dev/admin_shutdown, a v1 path unlike the proxy
     * branches, and converts the response to Unit.
     */
    private fun adminShutdown(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        val scope = receiver as CoroutineScope
        val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
        val block = captured as StorageActionListener
        builder.setPath("/gateway/api/v1/device/dev/admin_shutdown")
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        block.invoke(builder)
        val appContext: Context = AppGlobals.appContext
        val request = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
        val response = builder.client.newCall(request).execute()
        try {
            return ResponseConverter.forRequest(
                response.request
            ).convert(
                typeOf<Unit>().javaType,
                response
            ) as Unit
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: NetException) {
            throw cause
        } catch (cause: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", cause)
        }
    }

    /**
     * Returns a fresh instance for one run, keeping captured and index and taking the given
     * completion. For example, create(scope, c) on an index 5 instance yields an index 5 copy
     * whose receiver is scope. Any index outside 0 to 28 is mapped to 29.
     */
    fun create(value: Any?, completion: Continuation<*>?): CloudApiCall {
        // Each case casts captured to the type its branch in invokeSuspend expects, so a wrong
        // capture fails here, before any request is made.
        return when (index) {
            0 -> CloudApiCall(captured as DeviceSettingsClickHandler, completion, 0).also { it.receiver = value }
            1 -> CloudApiCall(captured as DeviceSettingsClickHandler, completion, 1).also { it.receiver = value }
            2 -> CloudApiCall(captured as AccountActionHandler, completion, 2).also { it.receiver = value }
            3 -> CloudApiCall(captured as RequestAction, completion, 3).also { it.receiver = value }
            4 -> CloudApiCall(captured as RequestAction, completion, 4).also { it.receiver = value }
            5 -> CloudApiCall(captured as RequestAction, completion, 5).also { it.receiver = value }
            6 -> CloudApiCall(captured as BackupTaskRequest, completion, 6).also { it.receiver = value }
            7 -> CloudApiCall(captured as AlbumFileConfigurer, completion, 7).also { it.receiver = value }
            8 -> CloudApiCall(captured as AlbumFileConfigurer, completion, 8).also { it.receiver = value }
            9 -> CloudApiCall(captured as DeviceRequestBuilder, completion, 9).also { it.receiver = value }
            10 -> CloudApiCall(captured as DeviceRequestBuilder, completion, 10).also { it.receiver = value }
            11 -> CloudApiCall(captured as DeviceRequestBuilder, completion, 11).also { it.receiver = value }
            12 -> CloudApiCall(captured as TokenRequestAction, completion, 12).also { it.receiver = value }
            13 -> CloudApiCall(captured as ClearRecordInit, completion, 13).also { it.receiver = value }
            14 -> CloudApiCall(captured as TokenRequestAction, completion, 14).also { it.receiver = value }
            15 -> CloudApiCall(captured as ClearRecordInit, completion, 15).also { it.receiver = value }
            16 -> CloudApiCall(captured as BackupTaskRequest, completion, 16).also { it.receiver = value }
            // Keeps its own receiver instead of taking the new value
            17 -> CloudApiCall(receiver as AppSettingFragment, captured as kotlin.jvm.internal.Ref.LongRef, completion, 17)
            18 -> CloudApiCall(captured as RequestAction, completion, 18).also { it.receiver = value }
            19 -> CloudApiCall(captured as RequestAction, completion, 19).also { it.receiver = value }
            // Like index 17, index 20 keeps this instance's activity as receiver and ignores
            // value.
            20 -> CloudApiCall(receiver as MusicPlayerActivity, captured as ArrayList<*>, completion, 20)
            21 -> CloudApiCall(captured as DiskCheckHandler, completion, 21).also { it.receiver = value }
            22 -> CloudApiCall(captured as DiskCheckHandler, completion, 22).also { it.receiver = value }
            23 -> CloudApiCall(captured as RequestAction, completion, 23).also { it.receiver = value }
            24 -> CloudApiCall(captured as RequestAction, completion, 24).also { it.receiver = value }
            25 -> CloudApiCall(captured as DiskClickAction, completion, 25).also { it.receiver = value }
            26 -> CloudApiCall(captured as StorageActionListener, completion, 26).also { it.receiver = value }
            27 -> CloudApiCall(captured as StorageActionListener, completion, 27).also { it.receiver = value }
            28 -> CloudApiCall(captured as StorageActionListener, completion, 28).also { it.receiver = value }
            else -> CloudApiCall(captured as RequestAction, completion, 29).also { it.receiver = value }
        }
    }

    /**
     * Builds a copy through create with scope as the value and runs it at once with Unit. Neither
     * create nor invokeSuspend suspends, so the whole body, including any network call, runs
     * without a suspension point.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (index) {
            // UI updates discard their result and always report Unit
            17 -> {
                // For index 17 the scope passed to create is ignored, because create keeps the
                // fragment as receiver.
                create(scope, completion).invokeSuspend(Unit)
                Unit
            }
            20 -> {
                // Index 20 fills the captured list in place, so the list, not the return value, is
                // its output.
                create(scope, completion).invokeSuspend(Unit)
                Unit
            }
            else -> create(scope, completion).invokeSuspend(Unit)
        }
    }

    /**
     * Runs the branch for index on this instance, which must already have its receiver. Indices 0
     * to 12, 17 and the fallback are written inline, while 13 to 16 and 18 to 28 delegate to the
     * private helpers above.
     */
    fun invokeSuspend(result: Any?): Any? {
        when (this.index) {
            // Index 0: fetches the local user's info from /aircloud/v1/local/user/getUserInfo into
            // a LocalUserModel.
            0 -> {
                // Fails fast on a failed resume value, before the receiver is read.
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as DeviceSettingsClickHandler
                builder.setPath("/aircloud/v1/local/user/getUserInfo")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                // The DeviceSettingsClickHandler block runs after the defaults, so its settings
                // are applied last.
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                // The inline branches call buildRequest as an extension on the builder with two
                // arguments, whereas the helpers pass the builder as a third argument to
                // Helpers.buildRequest.
                val request = builder.buildRequest(LocalUserModel::class.java, builder.requestBuilder)
                // The branch does not return until the response is in or execute throws, and
                // exceptions from execute bypass the catches below.
                val response = builder.client.newCall(request).execute()
                try {
                    // A null or non-LocalUserModel result from the converter fails the cast inside
                    // the try and ends up wrapped in a ConvertException.
                    return ResponseConverter.forRequest(
                        response.request
                    ).convert(
                        typeOf<LocalUserModel>().javaType,
                        response
                    ) as LocalUserModel
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 1: reads the two-factor status from /aircloud/v1/2fa/status into a
            // TwoFactorVerifyCheck, with the same configurer type as index 0.
            1 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as DeviceSettingsClickHandler
                builder.setPath("/aircloud/v1/2fa/status")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(TwoFactorVerifyCheck::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<TwoFactorVerifyCheck>().javaType, response)
                            as TwoFactorVerifyCheck
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 2: a proxy request whose configurer type is AccountActionHandler and whose
            // response becomes a LocalAvatarResult.
            2 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as AccountActionHandler
                builder.setPath("/gateway/api/v2/proxy")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(LocalAvatarResult::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<LocalAvatarResult>().javaType, response)
                            as LocalAvatarResult
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 3: posts to the local updateUserInfo path and converts the response to Unit;
            // the request's parameters come only from the captured RequestAction.
            3 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as RequestAction
                builder.setPath("/aircloud/v1/local/user/updateUserInfo")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 4: the admin deleteUsers path, converted to Unit.
            4 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as RequestAction
                builder.setPath("/aircloud/v1/local/user/admin/deleteUsers")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 5: the admin editUser path, with the same configurer type and Unit result as
            // index 4.
            5 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as RequestAction
                builder.setPath("/aircloud/v1/local/user/admin/editUser")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 6: the updateLocalUser path, configured by a BackupTaskRequest, with a Unit
            // result.
            6 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as BackupTaskRequest
                builder.setPath("/aircloud/v1/local/user/updateLocalUser")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 7: resetByEmail on the account v2 path. Index 8 uses the v1 phone path, and
            // both take an AlbumFileConfigurer.
            7 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as AlbumFileConfigurer
                builder.setPath("/account/api/cloud/v2/resetByEmail")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 8: resetByPhone on the v1 account path, with a Unit result.
            8 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as AlbumFileConfigurer
                builder.setPath("/account/api/cloud/v1/resetByPhone")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 9: updateDeviceNickName on the v3 app path. Indices 9, 10 and 11 all capture a
            // DeviceRequestBuilder.
            9 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as DeviceRequestBuilder
                builder.setPath("/app/api/cloud/v3/updateDeviceNickName")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 10: a proxy request with a DeviceRequestBuilder configurer and a Unit result.
            10 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as DeviceRequestBuilder
                builder.setPath("/gateway/api/v2/proxy")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 11: updateUserInfo under /account/app/cloud/v1, a different path from the
            // local one used by index 3.
            11 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as DeviceRequestBuilder
                builder.setPath("/account/app/cloud/v1/updateUserInfo")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Index 12: bindCloudAccount on the transfer path, configured by a TokenRequestAction
            // like closeTransfer at index 14.
            12 -> {
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as TokenRequestAction
                builder.setPath("/fixer/v1/transfer/bindCloudAccount")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                try {
                    return ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }

            // Indices 13 to 16 run their request in the matching helper and return its result
            // unchanged.
            13 -> return checkBindCloudAccount(result)
            14 -> return closeTransfer(result)
            15 -> return getTransferDetail(result)
            16 -> return openTransfer(result)
            // Index 17: shows a size in the fragment's sizeText view and makes no request.
            17 -> {
                Result<Any?>(result).throwOnFailure()
                // The receiver here is the fragment given to the Serializable constructor, never
                // the scope.
                val binding = (receiver as AppSettingFragment).binding
                val sizeText = binding.sizeText as TextView
                val store = kvStore
                // element is read when this branch runs, so the text shows whatever the LongRef
                // holds at that moment, not when the instance was created; formatSize turns the
                // number into display text.
                sizeText.text = formatSize((captured as kotlin.jvm.internal.Ref.LongRef).element)
                // invoke also returns Unit for this index, whatever this branch returns.
                return Unit
            }
            // Indices 18 to 28 each hand off to their helper: 20 builds the song list and the
            // others make requests.
            18 -> return resetDevice(result)
            19 -> return sendProxyUnit(result)
            20 -> return buildSongList(result)
            21 -> return getSmartResult(result)
            22 -> return getSmartProgress(result)
            23 -> return postProxyUnit(result)
            24 -> return getUuidList(result)
            25 -> return getDiskList(result)
            26 -> return getStorageList(result)
            27 -> return getStatusInt(result)
            28 -> return adminShutdown(result)
            else -> {
                // Fallback for any index not matched above, in practice 29, since create maps
                // every other value there. It is a Unit proxy request configured by a
                // RequestAction.
                Result<Any?>(result).throwOnFailure()

                val scope = receiver as CoroutineScope
                val builder: RequestBuilder = Helpers.newPrimaryBuilder(scope)
                val block = captured as RequestAction
                builder.setPath("/gateway/api/v2/proxy")
                builder.method = 5
                scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
                block.invoke(builder)

                val appContext: Context = AppGlobals.appContext
                val request = builder.buildRequest(Unit::class.java, builder.requestBuilder)
                val response = builder.client.newCall(request).execute()
                // This branch returns the try expression itself; since every catch throws, the
                // only value it can return is the converted Unit.
                return try {
                    ResponseConverter.forRequest(response.request)
                        .convert(typeOf<Unit>().javaType, response) as Unit
                } catch (cause: CancellationException) {
                    // Cancellation still reaches the caller unchanged.
                    throw cause
                } catch (cause: NetException) {
                    throw cause
                } catch (cause: Throwable) {
                    // As elsewhere, every other failure is wrapped together with the response.
                    throw ConvertException(response, "An unexpected error occurred in the converter", cause)
                }
            }
        }
    }
}
