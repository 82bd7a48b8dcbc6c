/*
 * Performs one backend call or one local task each time it is invoked, chosen by an integer kind,
 * as a suspend body that callers pass to a coroutine builder. Most kinds take the same path: a
 * request is created on the given scope, given a path and method, passed through writeBodyB,
 * handed to the caller's block to finish, built for a specific result type, executed synchronously
 * with OkHttp and converted by ResponseConverter. Kind 9 instead accepts socket clients for a
 * ScreenCopyServer and launches a ScreenCopyClient coroutine for each one. Kind 10 fills a
 * BackupAlbumFragment's list with albums and check marks. The state an instance holds is its
 * callback, its kind and, for kind 10, its fragment.
 */
package app.album.ui

import kotlinx.coroutines.CoroutineExceptionHandler
import ui.writeBodyB

import app.util2.toMyType

import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.isActive

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.account.ActionLambda
import app.account.SettingsActionHandler
import app.coroutine.PhoneCreateRouteRequest
import app.coroutine.PhoneRouteRequest
import app.device3.DeviceActionHandler
import app.global.AppGlobals
import app.log.LogHelper
import app.login.MultiActionListener
import app.login.ScreenCopyClient
import app.player.RequestConfigurer
import app.security.ResponseConverter
import app.security.SecurityCalls as SecurityUtils
import app.socket.ActionDispatcher
import app.fade.RequestHelper
import backup.BackupAlbumFragment
import backup.BackupPageCallback2
import telribex.ScreenCopyServer
import com.drake.brv.PageRefreshLayout
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumPersonPageResult
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.bean.AlbumTagPageResult
import app.album.ui.AlbumTagRequest as ThumbCallback
import com.dalmerix.cloud.bean.BackupAlbumModel
import com.dalmerix.cloud.bean.BcInfoModel
import com.dalmerix.cloud.bean.SdBackupDetailModel
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.cloud_phone.bean.vo.CreateVO
import com.dalmerix.cloud.cloud_phone.bean.vo.PhoneListVO
import com.dalmerix.cloud.cloud_phone.bean.vo.ProgressVO
import com.dalmerix.cloud.cloud_phone.bean.vo.SharerVO
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.Response
import ui.Helpers
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.typeOf
import com.drake.brv.utils.models
import com.drake.brv.utils.bindingAdapter

/** The callers' request blocks: each sets its request up through invoke(builder). */
private typealias CallbackHolder = Function1<Any?, Any?>
/**
 * Has the same Function1 shape as CallbackHolder. Generic arguments are erased, so casting the
 * callback to either alias checks only that it is a Function1.
 */
private typealias FileActionsFragmentStub = Function1<Any?, Any?>

/**
 * Calls buildRequest() on the helper. In this file it is used only by the four calls with a
 * nullable result type, and only after SecurityUtils.setType has put that type on the builder.
 */
private fun RequestHelper.build() = buildRequest()

/** Static forms of the BRV list helpers this file calls. */
private object CollectionUtils2 {
    // Assigning models replaces the adapter's whole list. Any setChecked index refers to this new
    // list, so setChecked calls have to come after this one.
    fun setModels(rv: RecyclerView, list: List<Any?>?) { rv.models = list }
    // Each call reads the adapter from the RecyclerView again; nothing is cached here.
    fun getAdapter(rv: RecyclerView) = rv.bindingAdapter
}

// One coroutine body per kind; callback configures the request before it is sent.
class CloudApiCoroutine(
    private val callback: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {

    /**
     * Set only by the fragment constructor and read only by kind 10. An instance built with either
     * of the other constructors leaves it unset, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: BackupAlbumFragment

    /** The form the callers use: the request callback, an unused continuation slot, then the kind. */
    constructor(callback: Any?, continuation: Any?, kind: Int) : this(callback, kind)

    /**
     * The album map becomes the callback and the kind is fixed at 10, so invoke routes to
     * updateBackupAlbums. The fragment is assigned in this body, after the primary constructor has
     * run, so it is set before invoke can be called.
     */
    constructor(fragment: BackupAlbumFragment, albums: LinkedHashMap<*, BackupAlbumModel>) : this(albums, 10) {
        this.fragment = fragment
    }

    /**
     * The unchecked cast covers the album map that kind 10 reads as a LinkedHashMap of
     * BackupAlbumModel values; its type arguments cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The kind picks the body and the callback is cast to the type that body expects. A
        // callback of the wrong type throws ClassCastException before any request is built. Kinds
        // 1 and 6 run the same body, and so do kinds 7 and 8. Every kind outside 0 to 28, negative
        // values included, falls through to checkAccountBind.
        return when (kind) {
            0 -> getFilesForBackup(scope, callback as CallbackHolder)
            1 -> getThumbs(scope, callback as CallbackHolder)
            2 -> getTagFiles(scope, callback as AlbumTagActions)
            3 -> getTagFilesWithHolder(scope, callback as CallbackHolder)
            4 -> getTagDetail(scope, callback as AlbumTagActions)
            5 -> getTagList(scope, callback as AlbumTagActions)
            6 -> getThumbs(scope, callback as CallbackHolder)
            7 -> getThumbsWithCallback(scope, callback as ThumbCallback)
            8 -> getThumbsWithCallback(scope, callback as ThumbCallback)
            // Returns only after the accept loop ends, so a coroutine running kind 9 stays busy
            // for the whole life of the server.
            9 -> requestScreenCopy(scope, callback as ScreenCopyServer)
            // Ignores the coroutine scope and uses the fragment captured by the fragment
            // constructor.
            10 -> updateBackupAlbums(fragment, callback as LinkedHashMap<*, BackupAlbumModel>)
            11 -> getSdBackupDetail(scope, callback as BackupPageCallback2)
            12 -> requestUnitA(scope, callback as SettingsActionHandler)
            13 -> requestSharerList(scope, callback as CallbackHolder)
            14 -> requestSharerListAgain(scope, callback as RequestConfigurer)
            15 -> requestCreateVO(scope, callback as PhoneCreateRouteRequest)
            16 -> requestUnitB(scope, callback as PhoneRouteRequest)
            17 -> requestUnitC(scope, callback as ActionLambda)
            18 -> requestPhone(scope, callback as PhoneRouteRequest)
            19 -> requestPhoneList(scope, callback as PhoneCreateRouteRequest)
            20 -> requestProgress(scope, callback as PhoneRouteRequest)
            21 -> requestUnitD(scope, callback as PhoneRouteRequest)
            22 -> requestUnitE(scope, callback as ActionLambda)
            23 -> requestUpgradeProgress(scope, callback as ActionDispatcher)
            24 -> requestUnitF(scope, callback as FileActionsFragmentStub)
            25 -> requestUnitG(scope, callback as MultiActionListener)
            26 -> requestBindCloudAccount(scope, callback as CallbackHolder)
            27 -> requestBcInfo(scope, callback as DeviceActionHandler)
            28 -> requestAccountBind(scope, callback as DeviceActionHandler)
            else -> checkAccountBind(scope, callback as DeviceActionHandler)
        }
    }

    /**
     * Kind 12. Its result type is Unit, so the call is made for its effect, and a failure shows up
     * as an exception. The request is set up in a fixed order. writeBodyB runs first so that the
     * caller's block, which runs second, sees the default setup and can change it. The block has
     * to run before the request is built, or its changes would not reach the call. execute() is
     * OkHttp's synchronous call, so the coroutine's thread is blocked until the response arrives.
     */
    private fun requestUnitA(scope: CoroutineScope, callback: SettingsActionHandler): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        // Runs on the coroutine context of the given scope before the caller's block.
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        // Only the caller's block gives this call its own content. Apart from the result type
        // passed to the builder, everything else here matches the other proxy calls in this file.
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        // The result class is given to the builder here. Non-null result types use this overload,
        // while the nullable ones set a full type instead.
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            // The converter is looked up from response.request, which is the request that produced
            // this response. The type passed to it matches the one given to the builder. The cast
            // is inside the try, so a converted value of another type raises ClassCastException,
            // and that is wrapped below.
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 13 returns a nullable list of SharerVO. A Class object cannot hold a list's element
     * type or its nullability, so this call puts the full KType on the builder with
     * SecurityUtils.setType. It then builds through the build() extension and does not pass a
     * class.
     */
    private fun requestSharerList(scope: CoroutineScope, callback: CallbackHolder): List<SharerVO>? {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        // Has to run before build() so that the built request carries the result type.
        SecurityUtils.setType(request.builder, typeOf<List<SharerVO>?>())
        val okRequest: Request = request.build()
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            // A null result passes the nullable cast, so callers must handle null as well as an
            // empty list.
            ResponseConverter.converterOf(response.request).convert(typeOf<List<SharerVO>?>().toMyType(false), response) as List<SharerVO>?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 14. It follows the same steps as kind 13 with the same nullable list type, but its
     * block is a RequestConfigurer.
     */
    private fun requestSharerListAgain(scope: CoroutineScope, callback: RequestConfigurer): List<SharerVO>? {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        SecurityUtils.setType(request.builder, typeOf<List<SharerVO>?>())
        val okRequest: Request = request.build()
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<List<SharerVO>?>().toMyType(false), response) as List<SharerVO>?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 15 returns a non-null CreateVO, set up by a PhoneCreateRouteRequest block.
     */
    private fun requestCreateVO(scope: CoroutineScope, callback: PhoneCreateRouteRequest): CreateVO {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        // The non-null cast below means a null from the converter fails as a cast and is then
        // wrapped as a ConvertException.
        val okRequest: Request = Helpers.buildRequest(CreateVO::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<CreateVO>().toMyType(false), response) as CreateVO
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 16 is a Unit call on the proxy path, set up by a PhoneRouteRequest block.
     */
    private fun requestUnitB(scope: CoroutineScope, callback: PhoneRouteRequest): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 17 is a Unit call whose block is an ActionLambda. Kind 22 uses the same block type and
     * the same steps.
     */
    private fun requestUnitC(scope: CoroutineScope, callback: ActionLambda): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 18 returns one PhoneListVO.Phone, while kind 19 returns the whole PhoneListVO. Both use
     * the proxy path.
     */
    private fun requestPhone(scope: CoroutineScope, callback: PhoneRouteRequest): PhoneListVO.Phone {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(PhoneListVO.Phone::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<PhoneListVO.Phone>().toMyType(false), response) as PhoneListVO.Phone
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 19 takes a PhoneCreateRouteRequest block, the same block type as kind 15, but the
     * result class it passes is PhoneListVO.
     */
    private fun requestPhoneList(scope: CoroutineScope, callback: PhoneCreateRouteRequest): PhoneListVO {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(PhoneListVO::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<PhoneListVO>().toMyType(false), response) as PhoneListVO
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 20 returns a ProgressVO, set up by a PhoneRouteRequest block.
     */
    private fun requestProgress(scope: CoroutineScope, callback: PhoneRouteRequest): ProgressVO {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(ProgressVO::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<ProgressVO>().toMyType(false), response) as ProgressVO
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 21 is another Unit call driven by a PhoneRouteRequest block. Only the block tells it
     * apart from kind 16.
     */
    private fun requestUnitD(scope: CoroutineScope, callback: PhoneRouteRequest): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 22 is a Unit call driven by an ActionLambda block.
     */
    private fun requestUnitE(scope: CoroutineScope, callback: ActionLambda): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 23 returns a nullable UpgradeProgressVO, so it takes the setType and build() path. Null
     * is a valid result.
     */
    private fun requestUpgradeProgress(scope: CoroutineScope, callback: ActionDispatcher): UpgradeProgressVO? {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        // The type recorded here is nullable, which matches the nullable cast after conversion.
        SecurityUtils.setType(request.builder, typeOf<UpgradeProgressVO?>())
        val okRequest: Request = request.build()
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<UpgradeProgressVO?>().toMyType(false), response) as UpgradeProgressVO?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 24 is a Unit call whose block is typed only as a Function1.
     */
    private fun requestUnitF(scope: CoroutineScope, callback: FileActionsFragmentStub): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 25 declares a nullable Unit result, so it records typeOf<Unit?>() and builds through
     * build(). A null from the converter is returned as null and is not treated as a failure.
     */
    private fun requestUnitG(scope: CoroutineScope, callback: MultiActionListener): Unit? {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        SecurityUtils.setType(request.builder, typeOf<Unit?>())
        val okRequest: Request = request.build()
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit?>().toMyType(false), response) as Unit?
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 26 is the only call here on its transfer path. It returns Unit and uses the plain
     * class-based build.
     */
    private fun requestBindCloudAccount(scope: CoroutineScope, callback: CallbackHolder): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/fixer/v1/transfer/bindCloudAccount")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 27 returns a BcInfoModel. Its DeviceActionHandler block type is shared with kinds 28
     * and the fallback.
     */
    private fun requestBcInfo(scope: CoroutineScope, callback: DeviceActionHandler): BcInfoModel {
        val request = Helpers.newRequest(scope)
        request.setPath("/app/api/cloud/v1/getDeviceInfoByBC")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(BcInfoModel::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<BcInfoModel>().toMyType(false), response) as BcInfoModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 28 is a Unit call on the accountBind path.
     */
    private fun requestAccountBind(scope: CoroutineScope, callback: DeviceActionHandler): Unit {
        val request = Helpers.newRequest(scope)
        request.setPath("/app/api/cloud/v3/accountBind")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(Unit::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 0 returns an AlbumPersonPageResult from the category list path. Paging values, if any,
     * have to come from the caller's block, because nothing else here sets them.
     */
    private fun getFilesForBackup(scope: CoroutineScope, callback: CallbackHolder): AlbumPersonPageResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/aircloud/v1/photoAlbum/category/list")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(AlbumPersonPageResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<AlbumPersonPageResult>().toMyType(false), response) as AlbumPersonPageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kinds 1 and 6 both land here. It returns a ThumbResult from the downloadUrls path.
     */
    private fun getThumbs(scope: CoroutineScope, callback: CallbackHolder): ThumbResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v1/file/downloadUrls")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(ThumbResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kinds 7 and 8 land here. It uses the same path and result type as getThumbs, but the block
     * is typed as ThumbCallback, the local alias of AlbumTagRequest.
     */
    private fun getThumbsWithCallback(scope: CoroutineScope, callback: ThumbCallback): ThumbResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v1/file/downloadUrls")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(ThumbResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 2 returns an AlbumFilePageResult for the tag file list, set up by an AlbumTagActions
     * block.
     */
    private fun getTagFiles(scope: CoroutineScope, callback: AlbumTagActions): AlbumFilePageResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/aircloud/v1/photoAlbum/tagFileList")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(AlbumFilePageResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<AlbumFilePageResult>().toMyType(false), response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 3 uses the same path and result type as kind 2. The only difference is that its block
     * is a plain Function1.
     */
    private fun getTagFilesWithHolder(scope: CoroutineScope, callback: CallbackHolder): AlbumFilePageResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/aircloud/v1/photoAlbum/tagFileList")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(AlbumFilePageResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<AlbumFilePageResult>().toMyType(false), response) as AlbumFilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 4 returns a single AlbumTagModel from the tag detail path.
     */
    private fun getTagDetail(scope: CoroutineScope, callback: AlbumTagActions): AlbumTagModel {
        val request = Helpers.newRequest(scope)
        request.setPath("/aircloud/v1/photoAlbum/tagDetail")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(AlbumTagModel::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<AlbumTagModel>().toMyType(false), response) as AlbumTagModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Kind 5 returns an AlbumTagPageResult from the tag list path.
     */
    private fun getTagList(scope: CoroutineScope, callback: AlbumTagActions): AlbumTagPageResult {
        val request = Helpers.newRequest(scope)
        request.setPath("/aircloud/v1/photoAlbum/tagList")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(AlbumTagPageResult::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<AlbumTagPageResult>().toMyType(false), response) as AlbumTagPageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * Opens a server socket on a fixed port and stores it on the server, so code holding the
     * server can close it. Each accepted socket becomes a ScreenCopyClient coroutine in the same
     * scope, so those clients are children of this coroutine's scope. Failures are logged and
     * never rethrown. The method always returns Unit.
     */
    private fun requestScreenCopy(scope: CoroutineScope, server: ScreenCopyServer): Unit {
        try {
            // If the port is already bound, this throws. The catch below logs it, and the finally
            // block still runs.
            server.serverSocket = ServerSocket(27183)

            LogHelper.tag("ScreenCopyServer").info("socket server: wait for connect")

            // One counter, starting at 1, is shared by all clients started in this run.
            val atomicInteger = AtomicInteger(1)

            // Resets the server's session jobs before any client of this run is launched.
            server.sessionJobs.reset()

            // Accept clients until the scope is no longer active or the socket is gone
            while (scope.isActive) {
                // accept() blocks, so a cancelled scope is noticed only after it returns or
                // throws. If serverSocket becomes null, the loop ends through break and not
                // through an exception.
                val socket: Socket = server.serverSocket?.accept() ?: break

                // Each client runs in its own launched coroutine, so this loop goes straight back
                // to accept without waiting for the client.
                scope.launch(block = ScreenCopyClient(
                    atomicInteger,
                    socket,
                    server,
                    null,
                    23
                ))
            }
        } catch (exception: Exception) {
            // Covers both a failed bind and an accept that throws because the socket was closed.
            // Both are logged at error level.
            LogHelper.tag("ScreenCopyServer").error("Error while reading socket stream", exception)
        } finally {
            LogHelper.tag("ScreenCopyServer").info("socket server: stop")
            // When stopped is still false on exit, onDisconnect runs.
            if (!server.stopped) {
                server.onDisconnect.invoke()
            }
            // The flag is cleared after every run, so the next run starts with stopped false.
            server.stopped = false
        }
        return Unit
    }
    /**
     * The parameter named scope is the fragment. It shows the page content, then fills the list.
     * When the album map is empty, a single default Camera entry is shown and checked. Otherwise,
     * the selected paths missing from the map are added and every row whose path is selected is
     * checked. It works on views, so the coroutine running kind 10 has to be on the thread that
     * owns them.
     */
    private fun updateBackupAlbums(scope: BackupAlbumFragment, albums: LinkedHashMap<*, BackupAlbumModel>): Unit {
        (scope.binding.page as PageRefreshLayout).showContent()
        // Copies the map's values in insertion order into a list that can be changed without
        // touching the map.
        val mutableList = albums.values.toMutableList()

        if (mutableList.isEmpty()) {
            // Used only when the map has no albums; the selected albums are not consulted in this
            // branch.
            mutableList.add(
                BackupAlbumModel(
                    "Camera",
                    "/storage/emulated/0/DCIM/Camera",
                    "",
                    0
                )
            )

            CollectionUtils2.setModels(scope.binding.recyclerView as RecyclerView, mutableList)

            // Index 0 is the Camera entry just added, which is the only row in this branch.
            CollectionUtils2.getAdapter(scope.binding.recyclerView as RecyclerView).setChecked(0, true)
        } else {
            // Selected albums missing from the result are put at the top
            for (path in scope.selectedAlbums) {
                // Each missing path is inserted at index 0, so they end up above the listed albums
                // in reverse order. With selected [A, B] and a list of [X], the list becomes [A,
                // X] and then [B, A, X]. The new entry's name is the last segment of the path.
                if (mutableList.firstOrNull { it.path == path } == null) {
                    mutableList.add(
                        0, BackupAlbumModel(
                            File(path).name,
                            path,
                            "",
                            0
                        )
                    )
                }
            }

            // Set after all inserts, so the indices checked below match what is on screen.
            CollectionUtils2.setModels(scope.binding.recyclerView as RecyclerView, mutableList)

            // For each row, every selected path is compared with the row's path. A path selected
            // twice checks the same row twice, which leaves the same result.
            mutableList.forEachIndexed { index, model ->
                scope.selectedAlbums.map { path ->
                    if (model.path == path) {
                        CollectionUtils2.getAdapter(scope.binding.recyclerView as RecyclerView).setChecked(index, true)
                    }
                }
            }
        }
        return Unit
    }
    /**
     * Kind 11 returns an SdBackupDetailModel through the proxy path, set up by a
     * BackupPageCallback2 block.
     */
    private fun getSdBackupDetail(scope: CoroutineScope, callback: BackupPageCallback2): SdBackupDetailModel {
        val request = Helpers.newRequest(scope)
        request.setPath("/gateway/api/v2/proxy")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(SdBackupDetailModel::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<SdBackupDetailModel>().toMyType(false), response) as SdBackupDetailModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
    /**
     * The fallback for every kind not listed above. It returns the converted String from the
     * accountIsBind path, and a null from the converter fails the non-null cast and is wrapped as
     * a ConvertException.
     */
    private fun checkAccountBind(scope: CoroutineScope, callback: DeviceActionHandler): String {
        val request = Helpers.newRequest(scope)
        request.setPath("/app/api/cloud/v3/accountIsBind")
        request.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, request, null)
        callback.invoke(request)
        val context: Context = AppGlobals.appContext
        val okRequest: Request = Helpers.buildRequest(String::class.java, request.builder, request)
        val response: Response = request.client.newCall(okRequest).execute()

        return try {
            ResponseConverter.converterOf(response.request).convert(typeOf<String>().toMyType(false), response) as String
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
