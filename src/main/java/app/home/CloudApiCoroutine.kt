/*
 * Sends requests to cloud gateway, account and message endpoints and returns each answer as a
 * typed result, with one suspend function per endpoint. The invoke operator maps a numeric kind to
 * one of these functions and wraps the call in a suspend block for async; every other function is
 * called with a scope and a typed configuration block. Each request function follows the same
 * order: take a fresh builder from the scope, set path and method code, run writeBodyB or
 * writeBodyD against the scope's coroutine context, run the caller's block, build the request,
 * execute it, and convert the response. Two small helpers pass a scan status or a device to an
 * optional callback held by the object they receive.
 */
package app.home

import app.ble.callback.ConnectCallbackHolder
import app.ble.callback.DisconnectCallbackHolder
import app.ble.callback.BleWriteHandler as ScanLambda
import app.ble.scan.BleResponse
import app.filebrowser.CloudApiRequestBlock
import app.filebrowser.RequestInitializer
import app.image.viewer.ImagePagerOperation
import app.image.viewer.ModifyShootingDateRequest
import com.bhm.ble.device.BleDevice
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AlbumFileDetailModel
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.AvatarResult
import com.dalmerix.cloud.bean.CodeResult
import com.dalmerix.cloud.bean.DeviceInfoModel
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileAttrModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.MsgUnReadResult
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.PcnasInfoModel
import com.dalmerix.cloud.bean.RecordPageResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.bean.ThumbResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import app.global.AppGlobals
import app.security.ResponseConverter
import app.util2.toMyType
import kotlin.reflect.typeOf
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import ui.writeBodyD
import app.fade.RequestBuilder
import app.fade.FadeTransition
import ui.newSecondaryBuilder
import ui.buildRequestOther

/**
 * Cloud gateway calls run inside a coroutine scope. Each call builds a request bound to the scope,
 * lets the block configure it, executes it synchronously and converts the response; any converter
 * failure other than cancellation or a Net error is wrapped in a [ConvertException].
 */
object CloudApiCoroutine {

    /**
     * The form the callers use: CloudApiCoroutine(block, null, kind) is the suspend block handed to
     * async. block configures the request (a handler class typed Function1); kind picks the call,
     * and with it the path and the result type the caller casts to.
     */
    operator fun invoke(block: Any?, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Any? {
        // The cast to a one-argument function happens only when configure runs, inside the chosen
        // call after its path, method code and writeBodyB step are set. If block is not a
        // Function1, the ClassCastException is thrown there, not here. The block's return value is
        // discarded.
        val configure: RequestBuilder.() -> Unit = { (block as (Any?) -> Any?).invoke(this) }
        // The when is evaluated only when the returned suspend block runs, not when invoke is
        // called. For example, kind 4 has no branch, so invoke returns normally, and the
        // IllegalArgumentException surfaces later from the async job.
        return {
            // The result is typed Any?, so the caller's cast must match the branch. Kind 8 yields
            // a RecordPageResult. Kinds 13 and 25 yield Unit, because sendProxyRequest and
            // setUserImage return nothing.
            when (kind) {
                1 -> getStatusInt(this, configure)
                2 -> getEfsStatus(this, configure)
                3 -> getAlbumSetting(this, configure)
                5 -> getPcnasInfo(this, configure)
                6 -> getDeviceInfo(this, configure)
                // Kind 7 reaches one of four functions here that post to the downloadUrls path and
                // decode a ThumbResult. It is the only one of the four with a kind.
                7 -> getThumbDownloadUrls(this, configure)
                8 -> getRecent(this, configure)
                // Kinds 2 and 12 reach getEfsStatus and getEfsSpace. Both send the same efs space
                // path and decode an EfsStatusResult.
                12 -> getEfsSpace(this, configure)
                13 -> sendProxyRequest(this, configure)
                25 -> setUserImage(this, configure)
                26 -> uploadAvatar(this, configure)
                27 -> getFileDetail(this, configure)
                28 -> getFileAttr(this, configure)
                else -> throw IllegalArgumentException("No cloud call of kind $kind")
            }
        }
    }

    /**
     * Passes status to the handler's scanCallback. If that callback is null, the ?. call skips it
     * and nothing else happens.
     */
    suspend fun ScanLambda(scanCallback: ScanLambda, status: BleResponse) {
        scanCallback.scanCallback?.invoke(status)
    }

    /**
     * This function serves as the template for every gateway call below: a Unit result, the
     * hide_recent_record path and no kind in invoke. hideRecentRecords repeats the same steps on
     * the same path.
     */
    suspend fun hideRecentRecord(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        // A new builder is taken from the scope on every call, so settings made by one call's
        // block are not carried into the next call through this function.
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/hide_recent_record")
        // Method code 5 is set before the caller's block runs. The block gets this same builder
        // and can still reassign method or call setPath again, because it runs after these lines.
        connectServer.method = 5
        // writeBodyB receives the scope's coroutine context, the CoroutineExceptionHandler key and
        // the builder. It runs before block, so anything the block writes comes after it.
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        // The caller's block must add whatever the endpoint needs beyond the path and method code.
        // This function adds nothing after this line.
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        // The expected result class is handed to buildRequest together with the builder's
        // requestBuilder. Passing Unit::class.java here must agree with the typeOf<Unit>() and the
        // cast in the try below.
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        // execute() blocks the thread running this coroutine until the answer arrives. It sits
        // outside the try, so failures from the call itself, and from buildRequest or block above,
        // reach the caller as thrown instead of as ConvertException.
        val response = connectServer.client.newCall(request).execute()
        try {
            // The converter is chosen from the request that produced the response. It receives the
            // Kotlin type turned by toMyType(false) and the response. The cast is inside the try,
            // so a converter result of the wrong type raises ClassCastException, which the last
            // catch wraps.
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            // NetException and its subclasses pass through with their own type, so callers
            // catching Net errors still see them. Its catch must stay ahead of Throwable, which
            // would otherwise take it.
            throw e
        } catch (e: Throwable) {
            // Any other converter failure is wrapped with the response attached, so the caller can
            // inspect the raw answer that could not be converted.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Hands device to connectCallback. When no callback is set, the call does nothing.
     */
    suspend fun ConnectCallbackHolder.connect(device: BleDevice) {
        connectCallback?.invoke(device)
    }

    suspend fun DisconnectCallbackHolder.disconnect(device: BleDevice) {

    }

    /**
     * This function posts to the shared proxy path and returns Unit. What is modified depends
     * entirely on what block writes into the builder, and invoke has no kind for it.
     */
    suspend fun setModifyTimes(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        // Eight functions in this object post to this same proxy path: setModifyTimes,
        // getFileDetail, getStatusInt, getAlbumSetting, getStatusIntV2, getPcnasInfo, getNewSpace
        // and sendProxyRequest. Only the block and the result type tell their requests apart.
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            // With a Unit result, the caller learns only whether conversion succeeded. A converter
            // error still arrives as ConvertException, as in hideRecentRecord.
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 27 in invoke reaches this function. Because the path is the shared proxy, block must
     * supply what selects the file-detail request, and the answer is decoded as
     * AlbumFileDetailModel.
     */
    suspend fun getFileDetail(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumFileDetailModel {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(AlbumFileDetailModel::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            // To change a result type here, three places must change together: the class passed to
            // buildRequest, the typeOf argument and the cast. A mismatch between the converter's
            // result and the cast shows up as ConvertException.
            return ResponseConverter.converterOf(response.request).convert(typeOf<AlbumFileDetailModel>().toMyType(false), response) as AlbumFileDetailModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 28 reaches this function. Unlike getFileDetail, it has its own get_file_attr path and
     * decodes a FileAttrModel.
     */
    suspend fun getFileAttr(scope: CoroutineScope, block: RequestBuilder.() -> Unit): FileAttrModel {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/get_file_attr")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(FileAttrModel::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<FileAttrModel>().toMyType(false), response) as FileAttrModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * The signed-in account's profile picture takes the address of an uploaded one (UserImageUpdater
     * 0, block AvatarUploadTask 0); the caller learns only success or the thrown exception.
     */
    suspend fun setUserImage(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        // This path sits under the account service rather than the gateway. It is set before block
        // runs, like every other call here.
        connectServer.setPath("/account/app/cloud/v1/updateUserInfo")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        // The call blocks in execute() before any conversion. A transport failure here escapes
        // without the ConvertException wrapping applied below.
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Uploads a picture for the profile (UserImageUpdater 1, block AvatarUploadTask 1: the file and
     * the account key); the answer names the address it is kept at.
     */
    suspend fun uploadAvatar(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AvatarResult {
        val connectServer = scope.newPrimaryBuilder()
        // Kind 26 reaches this function. The block is the only place where the uploaded content is
        // attached, since this function writes no body of its own beyond writeBodyB.
        connectServer.setPath("/account/app/cloud/v1/uploadAvatar")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val request = connectServer.buildRequest(AvatarResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            // The converter must produce an AvatarResult. Anything else is wrapped by the last
            // catch as ConvertException.
            return ResponseConverter.converterOf(response.request).convert(typeOf<AvatarResult>().toMyType(false), response) as AvatarResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function posts to the disk rename path and returns Unit. invoke has no kind for it, and
     * the new name can only come from block.
     */
    suspend fun setDeviceName(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/device/disk/rename")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 2 reaches this function. It is step for step the same as getEfsSpace, which kind 12
     * reaches.
     */
    suspend fun getEfsStatus(scope: CoroutineScope, block: RequestBuilder.() -> Unit): EfsStatusResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/efs/space/get")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(EfsStatusResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<EfsStatusResult>().toMyType(false), response) as EfsStatusResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 1 reaches this function, which decodes a StatusInt from the shared proxy path.
     * getStatusIntV2 repeats these exact steps under another name and has no kind.
     */
    suspend fun getStatusInt(scope: CoroutineScope, block: RequestBuilder.() -> Unit): StatusInt {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(StatusInt::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<StatusInt>().toMyType(false), response) as StatusInt
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 3 reaches this function. It uses the proxy path and decodes an AlbumSettingResult.
     */
    suspend fun getAlbumSetting(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumSettingResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(AlbumSettingResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<AlbumSettingResult>().toMyType(false), response) as AlbumSettingResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function matches getStatusInt line for line: the same path, method code and StatusInt
     * result. Any difference in the request comes from block.
     */
    suspend fun getStatusIntV2(scope: CoroutineScope, block: RequestBuilder.() -> Unit): StatusInt {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(StatusInt::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<StatusInt>().toMyType(false), response) as StatusInt
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 5 reaches this function. It uses the proxy path and decodes a PcnasInfoModel.
     */
    suspend fun getPcnasInfo(scope: CoroutineScope, block: RequestBuilder.() -> Unit): PcnasInfoModel {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(PcnasInfoModel::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<PcnasInfoModel>().toMyType(false), response) as PcnasInfoModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 6 reaches this function. It uses its own device get_info path and decodes a
     * DeviceInfoModel.
     */
    suspend fun getDeviceInfo(scope: CoroutineScope, block: RequestBuilder.() -> Unit): DeviceInfoModel {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/device/dev/get_info")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(DeviceInfoModel::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<DeviceInfoModel>().toMyType(false), response) as DeviceInfoModel
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function decodes one page of files as a FilePageResult from get_aggregation_list.
     * Paging values, if any, must come from block; invoke has no kind for it.
     */
    suspend fun getAggregationList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): FilePageResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/get_aggregation_list")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(FilePageResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<FilePageResult>().toMyType(false), response) as FilePageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 8 reaches this function, which decodes a RecordPageResult from get_recent_list.
     * getRecentListV2 sends the same path and decodes the same type.
     */
    suspend fun getRecent(scope: CoroutineScope, block: RequestBuilder.() -> Unit): RecordPageResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/get_recent_list")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(RecordPageResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<RecordPageResult>().toMyType(false), response) as RecordPageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function is the same as getRecent apart from its name, and it is not reachable through
     * invoke.
     */
    suspend fun getRecentListV2(scope: CoroutineScope, block: RequestBuilder.() -> Unit): RecordPageResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/get_recent_list")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(RecordPageResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<RecordPageResult>().toMyType(false), response) as RecordPageResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function decodes a NewSpaceResult from the proxy path. invoke has no kind for it.
     */
    suspend fun getNewSpace(scope: CoroutineScope, block: RequestBuilder.() -> Unit): NewSpaceResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(NewSpaceResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<NewSpaceResult>().toMyType(false), response) as NewSpaceResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function is one of four, with getThumbDownloadUrls, getDownloadUrls and
     * getFileDownloadUrls, that post to downloadUrls and return ThumbResult. Only block tells
     * their requests apart.
     */
    suspend fun generateFileDownloadUrl(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/file/downloadUrls")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(ThumbResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function decodes a SpaceListResult from get_space_list. invoke has no kind for it.
     */
    suspend fun getSpaceList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): SpaceListResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/get_space_list")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(SpaceListResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<SpaceListResult>().toMyType(false), response) as SpaceListResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 12 reaches this function. It has the same steps, path and result type as getEfsStatus.
     */
    suspend fun getEfsSpace(scope: CoroutineScope, block: RequestBuilder.() -> Unit): EfsStatusResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/efs/space/get")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(EfsStatusResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<EfsStatusResult>().toMyType(false), response) as EfsStatusResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 13 reaches this function. It posts to the proxy path with a Unit result, so whatever
     * the proxied call answers is only checked by the converter and then dropped.
     */
    suspend fun sendProxyRequest(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v2/proxy")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Kind 7 reaches this function. Its steps match the other downloadUrls functions exactly.
     */
    suspend fun getThumbDownloadUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/file/downloadUrls")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(ThumbResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function posts to the message read path under the msg service and decodes a CodeResult.
     * Which message is marked depends on block.
     */
    suspend fun readMessage(scope: CoroutineScope, block: RequestBuilder.() -> Unit): CodeResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/msg/api/v1/read")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(CodeResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<CodeResult>().toMyType(false), response) as CodeResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    // The only call here that goes through the URL-only request type instead of a body request.
    suspend fun getUnreadCount(scope: CoroutineScope, block: FadeTransition.() -> Unit): MsgUnReadResult {
        // The secondary builder is the FadeTransition the block receives, so block cannot use
        // RequestBuilder settings here.
        val connectServer = scope.newSecondaryBuilder()
        connectServer.setPath("/msg/api/v1/unReadCount")
        // Method code 1 is used only here. Every call built on the primary builder sets 5.
        connectServer.method = 1
        // writeBodyD takes the place of writeBodyB for this builder type, still before block runs.
        scope.coroutineContext.writeBodyD(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        // buildRequestOther reads the builder field, where the other calls pass requestBuilder to
        // buildRequest.
        val request = connectServer.buildRequestOther(MsgUnReadResult::class.java, connectServer.builder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<MsgUnReadResult>().toMyType(false), response) as MsgUnReadResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            // The error mapping after the request is built is the same as in the body-request
            // calls: cancellation and Net errors pass through, and everything else is wrapped.
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function posts to readAll under the msg service and decodes a CodeResult. It has no
     * kind in invoke.
     */
    suspend fun readAllMessages(scope: CoroutineScope, block: RequestBuilder.() -> Unit): CodeResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/msg/api/v1/readAll")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(CodeResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<CodeResult>().toMyType(false), response) as CodeResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function is another downloadUrls call returning ThumbResult, with the same steps as
     * getThumbDownloadUrls.
     */
    suspend fun getDownloadUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/file/downloadUrls")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(ThumbResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function posts to clear_recent_record with a Unit result. Success is signalled only by
     * returning without an exception.
     */
    suspend fun clearRecentRecord(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/clear_recent_record")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function is the fourth downloadUrls call and is identical in its steps to
     * getDownloadUrls.
     */
    suspend fun getFileDownloadUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/file/downloadUrls")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(ThumbResult::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<ThumbResult>().toMyType(false), response) as ThumbResult
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * This function repeats hideRecentRecord exactly, down to the path and Unit result. Only the
     * block passed in can make the two requests differ.
     */
    suspend fun hideRecentRecords(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val connectServer = scope.newPrimaryBuilder()
        connectServer.setPath("/gateway/api/v1/basic/file/hide_recent_record")
        connectServer.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, connectServer, null)
        block.invoke(connectServer)
        val context = AppGlobals.appContext
        val request = connectServer.buildRequest(Unit::class.java, connectServer.requestBuilder)
        val response = connectServer.client.newCall(request).execute()
        try {
            return ResponseConverter.converterOf(response.request).convert(typeOf<Unit>().toMyType(false), response) as Unit
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
