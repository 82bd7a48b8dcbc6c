/*
 * Wraps the app's HTTP endpoints as suspend functions. Each public call names one path and the
 * type its response decodes to, then hands both, with the caller's builder callback, to callApi.
 * callApi builds a request on a fresh builder tied to the given scope, applies shared defaults,
 * lets the callback fill in the parameters, runs the call and converts the response. invoke maps
 * numeric kinds to a few of these calls so they can be started as coroutine blocks, and
 * listLocalFiles reads a local directory into FileModel entries without touching the network.
 */
package app.device3

import ui.Helpers
import app.util2.toMyType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB
import kotlinx.coroutines.CoroutineScope
import app.account.ActionLambda
import app.efs.EfsCloseActions
import app.efs.EfsLoginActions
import app.efs.EfsSettingClickListener
import app.filebrowser.ActionHandler
import app.device3.CloudRequestLambda as AlbumSettingConfigurer
import app.filebrowser.FileConditionRequestBuilder
import app.filebrowser.FileListFragment
import app.filebrowser.FilePathsRequestBuilder
import app.filebrowser.PageQueryAction
import app.fade.RequestBuilder
import app.mime.FileTypes
import app.player.MediaFileFilter
import app.security.ResponseConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.DeviceUsersResult
import com.dalmerix.cloud.bean.EfsFilePageResult
import com.dalmerix.cloud.bean.EfsHomeResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileAttrModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.InviteBindResult
import com.dalmerix.cloud.bean.ResetAccountResult
import com.dalmerix.cloud.bean.SambaStatusResult
import com.dalmerix.cloud.bean.TagListResult
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.UserCapacityResult
import kotlinx.coroutines.CoroutineStart
import java.io.File
import java.util.concurrent.CancellationException
import app.util2.toMyType
import app.util2.CommonUtils

// The request blocks two of these calls take (other screens' builder callbacks).
private typealias AlbumSettingConfigurer = (RequestBuilder) -> Any?
private typealias ClickActionHandler = (RequestBuilder) -> Any?

object ApiCallCoroutine {

    /**
     * The request as the coroutine block its callers start (ApiCallCoroutine(builder, null, kind)):
     * the samba switch's three calls (1 turn on, 2 turn off, 3 read the status) and the file tags'
     * (18 the user's tags, 20 add tags to files, 21 remove them): kind = method index - 9, mod 29.
     */
    operator fun invoke(block: Any?, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Any? = {
        when (kind) {
            // The when runs only once the returned block executes, so an unknown kind or a block
            // of the wrong type fails then, with IllegalArgumentException or ClassCastException,
            // rather than when invoke is called.
            1 -> setSmb(this, block as ClickAction)
            2 -> setSmbAlt(this, block as ClickAction)
            3 -> getSmbInfo(this, block as ClickAction)
            18 -> getUserTags(this, block as ActionHandler)
            20 -> addFilesTags(this, block as AlbumSettingConfigurer)
            21 -> deleteFileTags(this, block as AlbumSettingConfigurer)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
    // Inline and reified so that T is known at each call site: its class picks how buildRequest
    // shapes the request, and its full reflected type drives decoding.
    private suspend inline fun <reified T : Any> callApi(scope: CoroutineScope, url: String, callback: (RequestBuilder) -> Any?): T {
        val builder = Helpers.newPrimaryBuilder(scope)
        builder.setPath(url)
        builder.method = 5
        scope.coroutineContext.writeBodyB(CoroutineExceptionHandler, builder, null)
        // The callback runs after the path, the method and writeBodyB, so anything it sets on the
        // builder overrides those defaults; calling it earlier would let the defaults overwrite
        // the caller's parameters.
        callback(builder)
        // execute() runs the built request synchronously inside the suspend call, so the caller's
        // coroutine waits until the response arrives.
        return builder.buildRequest(T::class.java, builder.requestBuilder).let { req ->
            builder.client.newCall(req).execute().let { response ->
                try {
                    // The converter is looked up from the request that actually went out, and it
                    // receives typeOf<T>() rather than the erased class, so generic arguments of T
                    // stay available while decoding.
                    ResponseConverter.converterOf(response.request).convert(typeOf<T>().toMyType(false), response) as T
                } catch (e: CancellationException) {
                    // Rethrown untouched so coroutine cancellation is not reported as a conversion
                    // failure; the coroutines library's CancellationException is this same class.
                    throw e
                } catch (e: NetException) {
                    // Network and server errors already carry their own type and are passed on as
                    // they are.
                    throw e
                } catch (e: Throwable) {
                    // Every other failure inside the converter is wrapped with the response
                    // attached, so callers catch a single exception type for bad payloads.
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            }
        }
    }
    // Decoded as Unit: callers get no data back, only a normal return or a thrown exception.
    suspend fun addFilesTags(scope: CoroutineScope, callback: AlbumSettingConfigurer) =
        callApi<Unit>(scope, "/gateway/api/device/v1/users/user/files/add_tags", callback)
    suspend fun deleteFileTags(scope: CoroutineScope, callback: AlbumSettingConfigurer) =
        callApi<Unit>(scope, "/gateway/api/device/v1/users/user/files/file/delete_tags", callback)

    suspend fun getDownloadUrls(scope: CoroutineScope, callback: FilePathsRequestBuilder) =
        callApi<ThumbResult>(scope, "/gateway/api/v1/file/downloadUrls", callback)

    // Sends the same request and decodes the same ThumbResult as getDownloadUrls; only the name
    // differs.
    suspend fun fetchDownloadUrls(scope: CoroutineScope, callback: FilePathsRequestBuilder) =
        callApi<ThumbResult>(scope, "/gateway/api/v1/file/downloadUrls", callback)

    suspend fun queryEfsDir(scope: CoroutineScope, callback: PageQueryAction) =
        callApi<EfsFilePageResult>(scope, "/gateway/api/v1/efs/file/querydir", callback)

    // Goes through the generic proxy path but decodes into the same FilePageResult as
    // getConditionList and getFileList, so callers can handle these pages alike.
    suspend fun queryFilePageProxy(scope: CoroutineScope, callback: FileConditionRequestBuilder) =
        callApi<FilePageResult>(scope, "/gateway/api/v2/proxy", callback)

    suspend fun getConditionList(scope: CoroutineScope, callback: FileConditionRequestBuilder) =
        callApi<FilePageResult>(scope, "/gateway/api/v1/basic/file/get_condition_list", callback)

    suspend fun getFavoriteFiles(scope: CoroutineScope, callback: PageQueryAction) =
        callApi<FilePageResult>(scope, "/gateway/api/device/v1/users/user/favorite_files/get", callback)

    suspend fun getFileList(scope: CoroutineScope, callback: PageQueryAction) =
        callApi<FilePageResult>(scope, "/gateway/api/v1/basic/file/get_list", callback)

    suspend fun resetAccount(scope: CoroutineScope, callback: ActionLambda) =
        callApi<ResetAccountResult>(scope, "/aircloud/v1/local/user/resetAccount", callback)

    suspend fun setSmb(scope: CoroutineScope, callback: ClickAction) =
        callApi<Unit>(scope, "/gateway/api/v1/users/user/set_smb", callback)

    // Same endpoint and result as setSmb, so whether samba is switched on or off depends only on
    // what the callback writes into the builder.
    suspend fun setSmbAlt(scope: CoroutineScope, callback: ClickAction) =
        callApi<Unit>(scope, "/gateway/api/v1/users/user/set_smb", callback)

    suspend fun getSmbInfo(scope: CoroutineScope, callback: ClickAction) =
        callApi<SambaStatusResult>(scope, "/gateway/api/v1/users/user/get_smb_info", callback)

    // A third route to set_smb, differing from setSmb only in the type of callback it accepts.
    suspend fun setSmbWithConfigurer(scope: CoroutineScope, callback: AlbumSettingConfigurer) =
        callApi<Unit>(scope, "/gateway/api/v1/users/user/set_smb", callback)

    suspend fun getUserCapacity(scope: CoroutineScope, callback: DeviceDialogActions) =
        callApi<UserCapacityResult>(scope, "/gateway/api/v1/users/user/cloud_get_user_capacity", callback)

    suspend fun submitInviteBind(scope: CoroutineScope, callback: InviteClickAction) =
        callApi<InviteBindResult>(scope, "/app/api/cloud/v3/submitInviteBindMsg", callback)

    // Shares its path prefix with submitInviteBind but decodes the list of users bound to the
    // device.
    suspend fun getDevBindList(scope: CoroutineScope, callback: InviteClickAction) = callApi<DeviceUsersResult>(scope, "/app/api/cloud/v3/devBindList", callback)

    suspend fun closeByVerifyCode(scope: CoroutineScope, callback: EfsCloseActions) =
        callApi<Unit>(scope, "/gateway/api/v1/efs/space/close_by_verifycode", callback)

    // Identical in path, callback type and result to addTask.
    suspend fun addTaskFromHandler(scope: CoroutineScope, callback: ClickActionHandler) =
        callApi<Unit>(scope, "/gateway/api/v1/basic/task/add_task", callback)

    suspend fun getEfsSpace(scope: CoroutineScope, callback: EfsLoginActions): EfsStatusResult =
        callApi<EfsStatusResult>(scope, "/gateway/api/v1/efs/space/get", callback)

    // Sends the same login request as both loginEfsSpace overloads; the three differ only in the
    // callback type they accept.
    suspend fun loginEfsSpaceAlt(scope: CoroutineScope, callback: AlbumSettingConfigurer): EfsHomeResult =
        callApi<EfsHomeResult>(scope, "/gateway/api/v1/efs/space/login", callback)

    suspend fun modifyEfsSpace(scope: CoroutineScope, callback: ClickActionHandler) =
        callApi<Unit>(scope, "/gateway/api/v1/efs/space/modify", callback)
    
    suspend fun openEfsSpace(scope: CoroutineScope, callback: ActionLambda) =
        callApi<Unit>(scope, "/gateway/api/v1/efs/space/open", callback)

    suspend fun loginEfsSpace(scope: CoroutineScope, callback: AlbumSettingConfigurer): EfsHomeResult =
        callApi<EfsHomeResult>(scope, "/gateway/api/v1/efs/space/login", callback)

    // Overload chosen by callback type; Kotlin resolves it at compile time against the
    // AlbumSettingConfigurer version above.
    suspend fun loginEfsSpace(scope: CoroutineScope, callback: ActionLambda): EfsHomeResult =
        callApi<EfsHomeResult>(scope, "/gateway/api/v1/efs/space/login", callback)

    suspend fun addTask(scope: CoroutineScope, callback: ClickActionHandler) =
        callApi<Unit>(scope, "/gateway/api/v1/basic/task/add_task", callback)

    suspend fun logoutEfsSpace(scope: CoroutineScope, callback: EfsSettingClickListener) =
        callApi<Unit>(scope, "/gateway/api/v1/efs/space/logout", callback)

    suspend fun addUserTags(scope: CoroutineScope, callback: AlbumSettingConfigurer) =
        callApi<Unit>(scope, "/gateway/api/device/v1/users/user/tags/add", callback)

    suspend fun getUserTags(scope: CoroutineScope, callback: ActionHandler): TagListResult =
        callApi<TagListResult>(scope, "/gateway/api/v1/device/users/user/tags/get", callback)

    // Unlike most calls here, it returns the decoded model directly instead of a paged result.
    suspend fun getFileAttr(scope: CoroutineScope, callback: AlbumSettingConfigurer): FileAttrModel =
        callApi<FileAttrModel>(scope, "/gateway/api/v1/basic/file/get_file_attr", callback)

    // Appends one FileModel to result for each entry that MediaFileFilter(3) accepts in the
    // fragment's directory, and returns a list holding one true per appended entry. Timestamps are
    // stored in seconds, for example a lastModified of 5_123 ms becomes 5, and directories are
    // flagged with 1, files with 0.
    fun listLocalFiles(fragment: FileListFragment, result: ArrayList<FileModel>): ArrayList<Boolean>? {
        // File.listFiles returns null when the path is not a directory or cannot be read; the
        // function then returns null and leaves result unchanged.
        val files = File(fragment.path.path).listFiles(MediaFileFilter(3))
        // Each element is the value of result.add, which is always true for an ArrayList, so the
        // returned list's size equals the number of entries added.
        return files?.mapTo(ArrayList<Boolean>(files.size), { it ->
            result.add(FileModel(it.name,
                it.path,
                it.length(),
                it.lastModified() / 1000,
                0,
                if (it.isDirectory) 1 else 0,
                0,
                FileTypes.getMediaType(it.name),
                0,
                0,
                it.path,
                false,
                0,
                true
            ))
        })
    }
}
