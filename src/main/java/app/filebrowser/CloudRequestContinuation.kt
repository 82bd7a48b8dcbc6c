/*
 * Runs one of thirty jobs for the storage, tag, file list, media picker and home screens. Cases 0
 * to 28 each have their own branch, and every other index falls to a catch-all space-list request.
 * Most branches send a request to a fixed gateway path through the shared request helper and
 * convert the reply into a typed result. Cases 14 and 18 to 20 fill in or display lists instead. A
 * caller invokes an instance with a CoroutineScope; invoke makes a fresh copy through create, and
 * invokeSuspend then runs the branch on that copy. closure and lambdaRef are untyped, so each
 * branch casts them to the types its case expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.filebrowser

import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.PortMappedResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageProgressResult
import com.dalmerix.cloud.bean.TagListResult
import com.dalmerix.cloud.bean.TaskProgressResult
import com.dalmerix.cloud.bean.ThumbResult
import app.mime.P2pTunnel
import app.security.ResponseConverter
import app.global.AppGlobals
import app.home.RequestInitializer as DiskEjectRequest
import app.filebrowser.FileSelectActions as ItemActionListener
import app.home.FileSpaceActionListener
import app.home.HomeCallback
import app.home.HomeCallback as HomeRequestInitializer
import ui.Helpers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import app.device3.CloudRequestLambda
import app.mime.FileTypes
import app.fade.RequestBuilder
import app.player.MediaFileFilter
import com.drake.brv.utils.models
import kotlin.reflect.typeOf
import app.util2.toMyType
import kotlinx.coroutines.CoroutineExceptionHandler

// The eject progress request builder of the storage screens
private typealias DetectResultAction = CloudApiRequestBlock

// Suspend block shared by the file browser screens; caseIndex selects the request or UI step to run.
class CloudRequestContinuation : suspend (CoroutineScope) -> Any? {

    /**
     * Chosen when the instance is built and never changed; create passes it on to the copy, so an
     * instance and its copies always run the same branch.
     */
    val caseIndex: Int
    /**
     * For request cases this is the initializer that configures the builder. For cases 14 and 18
     * to 20 it is data instead: a ThumbResult, the ArrayList<FileModel> to fill or display, or the
     * FileModel whose label is checked.
     */
    val closure: Any?
    var lambdaRef: Any? = null

    /**
     * One-capture form used for every request case; lambdaRef starts null, and create assigns the
     * scope right after construction through also.
     */
    constructor(block: Any?, completion: Continuation<*>?, caseIndex: Int) :
            super() {
        this.caseIndex = caseIndex
        this.closure = block
    }

    /**
     * Two-capture form used by create for cases 14, 18, 19 and 20, where both inputs are data that
     * must already be present before invoke runs.
     */
    constructor(lambdaRef: Any?, closure: Any?, completion: Continuation<*>?, caseIndex: Int) :
            super() {
        this.caseIndex = caseIndex
        this.lambdaRef = lambdaRef
        this.closure = closure
    }

    /**
     * Builds the call from the scope, sets the path and defaults, then runs init last so the
     * case's initializer sees and can change everything already set. It executes the call
     * synchronously and converts the body to T. Because the function is inline and reified, every
     * call site gets its own T, which drives both request building and conversion.
     */
    private inline fun <reified T : Any> request(
        scope: CoroutineScope,
        url: String,
        crossinline init: (RequestBuilder) -> Any?,
    ): T {
        // Build the request.
        val builder = Helpers.newPrimaryBuilder(scope)
        builder.setPath(url)
        builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, builder, null)
        // Must stay after the defaults above; moving it earlier would let setPath, method or the
        // body writer overwrite what the initializer set.
        init(builder)

        // Execute the network call.
        val appContext = AppGlobals.appContext
        // Only the erased class of T is passed here; the full generic type is supplied separately
        // at conversion time.
        val okHttpRequest = Helpers.buildRequest(T::class.java, builder.requestBuilder, builder)
        val httpClient = builder.client
        // This blocks the calling thread until the reply arrives, and it sits outside the try
        // below, so I/O failures from the call itself propagate unwrapped rather than as
        // ConvertException.
        val response = httpClient.newCall(okHttpRequest).execute()

        // Convert the response body.
        try {
            // The converter comes from the built request, so whichever converter the builder
            // attached decides how the body is read.
            val targetType = ResponseConverter.converterOf(response.request)
            // typeOf keeps type arguments, so a generic target such as a list type keeps its
            // element type when converted.
            val javaType = typeOf<T>().toMyType(false)
            return targetType.convert(javaType, response) as T
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }

    /**
     * Case 13: asks the tags/get endpoint for the user's tag list, configured by an
     * ItemActionListener, and returns it as TagListResult.
     */
    private fun `getUserTagList`(): TagListResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as ItemActionListener
        return request(
            scope = scope,
            url = "/gateway/api/v1/device/users/user/tags/get",
            init = init
        )
    }

    /**
     * Case 14: sets pubUrl on the file_list entries with file_type 1 or 3, while entries of other
     * types keep whatever pubUrl they had. For example, a type 1 file at "/a.jpg" with
     * pathMap["/a.jpg"] = "/t/1" gets base + "/t/1", and a path missing from pathMap gets "". The
     * mapping lambda ends in an assignment, so the returned list holds one Unit per kept file; the
     * FileModel objects themselves carry the result.
     */
    private fun `appendPubUrlToFileList`(): List<Unit> {
        val fileListResponse = lambdaRef as FilePageResult
        val pubUrlMap = closure as ThumbResult
        return fileListResponse.file_list
            .filter { it.file_type == 3 || it.file_type == 1 }
            .map { fileModel ->
                fileModel.pubUrl = if (pubUrlMap.pathMap.containsKey(fileModel.path)) {
                    val settings = AppGlobals.baseUrl
                    // When P2pTunnel.instance reports running, the base is the fixed loopback
                    // address on port 8082 instead of AppGlobals.baseUrl, so the same path yields
                    // a different URL depending on tunnel state at call time.
                    val baseUrl = if (P2pTunnel.instance.running) {
                        P2pTunnel.instance
                        "http://127.0.0.1:8082"
                    } else {
                        AppGlobals.baseUrl
                    }
                    "${baseUrl}${pubUrlMap.pathMap[fileModel.path]}"
                } else ""
            }
    }

    /**
     * Case 15: fetches a FilePageResult through the v2 proxy path, with a ConditionListRequest
     * filling in the request.
     */
    private fun `realGetFileList`(): FilePageResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as ConditionListRequest
        return request(
            scope = scope,
            url = "/gateway/api/v2/proxy",
            init = init
        )
    }

    /**
     * Case 16: same closure type and result type as case 15, but it calls the get_condition_list
     * path directly instead of the proxy.
     */
    private fun `realGetFileList2`(): FilePageResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as ConditionListRequest
        return request(
            scope = scope,
            url = "/gateway/api/v1/basic/file/get_condition_list",
            init = init
        )
    }

    /**
     * Case 17: requests downloadUrls and returns a ThumbResult, the same type that case 14 reads
     * its pathMap from.
     */
    private fun `realGetFileList3`(): ThumbResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as CloudRequestLambda
        return request(
            scope = scope,
            url = "/gateway/api/v1/file/downloadUrls",
            init = init
        )
    }

    /**
     * Case 18: lists a local directory through MediaFileFilter(4) and appends one local FileModel
     * per kept entry to the closure list. It returns Unit on success and null when the directory
     * cannot be listed.
     */
    private fun `loadLocalFiles`(): Unit? {
        val cloudApiRequestBlock = lambdaRef as CloudApiRequestBlock
        // An empty path means the root of the external storage.
        val directory = if (cloudApiRequestBlock.path.path.length == 0) {
            Environment.getExternalStorageDirectory()
        } else {
            File(cloudApiRequestBlock.path.path)
        }
        // listFiles gives null when the path is not a directory or cannot be read; the branch then
        // returns null and leaves the list untouched.
        val files = directory.listFiles(MediaFileFilter(4)) ?: return null
        // Entries are appended, never cleared, so running this twice against the same list adds
        // every file twice.
        val fileList = closure as ArrayList<FileModel>
        for (file in files) {
            // Mode 1 keeps only directories; any other mode keeps everything the filter passed.
            // For example, with mode 1, "a.jpg" is skipped and "DCIM" is added.
            if (cloudApiRequestBlock.mode != 1 || file.isDirectory) {
                val isDir = if (file.isDirectory) 1 else 0
                val extensions = FileTypes.mimeTypesByExtension
                val fileType = FileTypes.getMediaType(file.getName())
                val dispPath = file.getPath()
                // lastModified is in milliseconds and is stored here in whole seconds, e.g.
                // 1234567 ms becomes 1234, truncated by integer division.
                fileList.add(
                    FileModel(
                        file.getName(),
                        file.getPath(),
                        file.length(),
                        file.lastModified() / 1000,
                        is_dir = isDir,
                        file_type = fileType,
                        isLocal = true
                    )
                )
            }
        }
        return Unit
    }

    /**
     * Case 20: syncs the "all checked" flag of the time header for model.label with
     * MediaPickerFragment.hasAllChecked, then calls notifyChange so bound views refresh. If no
     * header exists for that label, nothing changes.
     */
    private fun `updateAllCheckedUI`(): Unit {
        val fragment = lambdaRef as MediaPickerFragment
        val model = closure as FileModel
        if (MediaPickerFragment.hasAllChecked(fragment, model.label)) {
            val mode = MediaPickerFragment.findTimeHeader(fragment, model.label)
            if (mode != null) {
                mode.all = true
                mode.notifyChange()
            }
        } else {
            val mode2 = MediaPickerFragment.findTimeHeader(fragment, model.label)
            if (mode2 != null) {
                mode2.all = false
                mode2.notifyChange()
            }
        }
    }

    /**
     * Case 21: calls openAppCheck with a HomeCallback initializer and converts the reply to
     * PortMappedResult.
     */
    private fun `checkAppOpen`(): PortMappedResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as HomeRequestInitializer
        return request(
            scope = scope,
            url = "/fixer/v1/cloudOS/openAppCheck",
            init = init
        )
    }

    /**
     * Case 22: reads the efs space state as EfsStatusResult; case 24 sends the identical request
     * with the same closure type.
     */
    private fun `checkAppOpen2`(): EfsStatusResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as HomeCallback
        return request(
            scope = scope,
            url = "/gateway/api/v1/efs/space/get",
            init = init
        )
    }

    /**
     * Case 23: goes through the v2 proxy path and converts the reply to AlbumSettingResult; the
     * initializer decides what the proxy is asked for.
     */
    private fun `checkAppOpen3`(): AlbumSettingResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as HomeCallback
        return request(
            scope = scope,
            url = "/gateway/api/v2/proxy",
            init = init
        )
    }

    /**
     * Case 24: same path, closure type and result type as case 22.
     */
    private fun `checkAppOpen4`(): EfsStatusResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as HomeCallback
        return request(
            scope = scope,
            url = "/gateway/api/v1/efs/space/get",
            init = init
        )
    }

    /**
     * Case 25: sends the disk eject call with opt=eject in the query; the body is converted to
     * Unit, so only success or an exception reaches the caller.
     */
    private fun `pushDisk`(): Unit {
        val scope = lambdaRef as CoroutineScope
        val init = closure as DiskEjectRequest
        return request(
            scope = scope,
            url = "/cloud/v1/device/disk?opt=eject",
            init = init
        )
    }

    /**
     * Case 26: requests ejectDisk and returns a TaskProgressResult.
     */
    private fun `pushDisk2`(): TaskProgressResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as DiskEjectRequest
        return request(
            scope = scope,
            url = "/ota/v1/device/ejectDisk",
            init = init
        )
    }

    /**
     * Case 27: polls queryTaskProgress with a CloudApiRequestBlock, through the DetectResultAction
     * alias, and returns StorageProgressResult.
     */
    private fun `pushDisk3`(): StorageProgressResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as DetectResultAction
        return request(
            scope = scope,
            url = "/ota/v1/device/queryTaskProgress",
            init = init
        )
    }

    /**
     * Case 28: a v2 proxy request configured by a FileSpaceActionListener that returns
     * NewSpaceResult.
     */
    private fun `checkAppOpen5`(): NewSpaceResult {
        val scope = lambdaRef as CoroutineScope
        val init = closure as FileSpaceActionListener
        return request(
            scope = scope,
            url = "/gateway/api/v2/proxy",
            init = init
        )
    }

    /**
     * Makes a fresh instance with the same caseIndex. closure is cast to the type that case
     * expects, so a mismatched closure fails here with ClassCastException before any request is
     * sent. For request cases, value becomes lambdaRef. Cases 14 and 18 to 20 ignore value and
     * copy this instance's lambdaRef and closure, so those must already be set.
     */
    fun create(value: Any?, completion: Continuation<*>?): CloudRequestContinuation {
        val continuation = when (caseIndex) {
            // Cases 0 to 3 share a StorageActionHandler closure; they differ only in the branch
            // that invokeSuspend runs.
            0 -> CloudRequestContinuation(closure as StorageActionHandler, completion, 0).also { it.lambdaRef = value }
            1 -> CloudRequestContinuation(closure as StorageActionHandler, completion, 1).also { it.lambdaRef = value }
            2 -> CloudRequestContinuation(closure as StorageActionHandler, completion, 2).also { it.lambdaRef = value }
            3 -> CloudRequestContinuation(closure as StorageActionHandler, completion, 3).also { it.lambdaRef = value }
            4 -> CloudRequestContinuation(closure as RequestInitializer, completion, 4).also { it.lambdaRef = value }
            5 -> CloudRequestContinuation(closure as SpaceSelectAction, completion, 5).also { it.lambdaRef = value }
            6 -> CloudRequestContinuation(closure as SpaceSelectAction, completion, 6).also { it.lambdaRef = value }
            7 -> CloudRequestContinuation(closure as SpaceSelectAction, completion, 7).also { it.lambdaRef = value }
            8 -> CloudRequestContinuation(closure as SpaceSelectAction, completion, 8).also { it.lambdaRef = value }
            9 -> CloudRequestContinuation(closure as SpaceSelectAction, completion, 9).also { it.lambdaRef = value }
            10 -> CloudRequestContinuation(closure as SignedQueryInvoker, completion, 10).also { it.lambdaRef = value }
            11 -> CloudRequestContinuation(closure as SignedQueryInvoker, completion, 11).also { it.lambdaRef = value }
            12 -> CloudRequestContinuation(closure as RequestInitializer, completion, 12).also { it.lambdaRef = value }
            13 -> CloudRequestContinuation(closure as ItemActionListener, completion, 13).also { it.lambdaRef = value }
            // Copies this instance's FilePageResult and ThumbResult instead of taking the scope,
            // because case 14 makes no request.
            14 -> CloudRequestContinuation(lambdaRef as FilePageResult, closure as ThumbResult, completion, 14)
            15 -> CloudRequestContinuation(closure as ConditionListRequest, completion, 15).also { it.lambdaRef = value }
            16 -> CloudRequestContinuation(closure as ConditionListRequest, completion, 16).also { it.lambdaRef = value }
            17 -> CloudRequestContinuation(closure as CloudRequestLambda, completion, 17).also { it.lambdaRef = value }
            // Cast to ArrayList<*> only; the element type is assumed to be FileModel when the
            // branch runs.
            18 -> CloudRequestContinuation(lambdaRef as CloudApiRequestBlock, closure as ArrayList<*>, completion, 18)
            19 -> CloudRequestContinuation(lambdaRef as MediaPickerFragment, closure as ArrayList<*>, completion, 19)
            20 -> CloudRequestContinuation(lambdaRef as MediaPickerFragment, closure as FileModel, completion, 20)
            21 -> CloudRequestContinuation(closure as HomeRequestInitializer, completion, 21).also { it.lambdaRef = value }
            22 -> CloudRequestContinuation(closure as HomeCallback, completion, 22).also { it.lambdaRef = value }
            23 -> CloudRequestContinuation(closure as HomeCallback, completion, 23).also { it.lambdaRef = value }
            24 -> CloudRequestContinuation(closure as HomeCallback, completion, 24).also { it.lambdaRef = value }
            25 -> CloudRequestContinuation(closure as DiskEjectRequest, completion, 25).also { it.lambdaRef = value }
            26 -> CloudRequestContinuation(closure as DiskEjectRequest, completion, 26).also { it.lambdaRef = value }
            27 -> CloudRequestContinuation(closure as DetectResultAction, completion, 27).also { it.lambdaRef = value }
            28 -> CloudRequestContinuation(closure as FileSpaceActionListener, completion, 28).also { it.lambdaRef = value }
            else -> CloudRequestContinuation(closure as FileSpaceActionListener, completion, 29).also { it.lambdaRef = value }
        }
        return continuation
    }

    override suspend fun invoke(p1: CoroutineScope): Any? {
        // Each run works on a fresh instance from create, which keeps the scope as lambdaRef for
        // the request branches (14 and 18 to 20 keep their captured values instead).
        val scope = p1 as CoroutineScope
        val completion: Continuation<*>? = null
        // Every branch runs the copy from create, never this instance, so the receiver's lambdaRef
        // is never overwritten by the scope. Cases 19 and 20 return Unit whatever the copy
        // returns; the others pass its result through, which can be null for case 18.
        return when (caseIndex) {
            0 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            1 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            2 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            3 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            4 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            5 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            6 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            7 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            8 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            9 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            10 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            11 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            12 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            13 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            14 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            15 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            16 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            17 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            18 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            19 -> {
                (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
                Unit
            }
            20 -> {
                (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
                Unit
            }
            21 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            22 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            23 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            24 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            25 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            26 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            27 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            28 -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
            else -> (create(scope, completion) as CloudRequestContinuation).invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Throws the failure carried by result before any branch runs; invoke always passes a success,
     * so every branch is reached. The chosen branch then runs to completion on the calling thread,
     * network waits included.
     */
    fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()

        return when (caseIndex) {
            // Case 0 sends a v2 proxy request for NewSpaceResult. Case 2 is identical, and cases 1
            // and 3 are likewise identical space-list requests, all with the same
            // StorageActionHandler closure type.
            0 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as StorageActionHandler
                request<NewSpaceResult>(
                    scope = scope,
                    url = "/gateway/api/v2/proxy",
                    init = init
                )
            }
            1 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as StorageActionHandler
                request<SpaceListResult>(
                    scope = scope,
                    url = "/gateway/api/v1/basic/file/get_space_list",
                    init = init
                )
            }
            2 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as StorageActionHandler
                request<NewSpaceResult>(
                    scope = scope,
                    url = "/gateway/api/v2/proxy",
                    init = init
                )
            }
            3 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as StorageActionHandler
                request<SpaceListResult>(
                    scope = scope,
                    url = "/gateway/api/v1/basic/file/get_space_list",
                    init = init
                )
            }
            // Case 4: disk rename, converted to Unit, with a RequestInitializer supplying the
            // details.
            4 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as RequestInitializer
                request<Unit>(
                    scope = scope,
                    url = "/gateway/api/v1/device/disk/rename",
                    init = init
                )
            }
            // Cases 5 to 9 all take a SpaceSelectAction: efs space state, storage list, two proxy
            // NewSpaceResult calls and the space list.
            5 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SpaceSelectAction
                request<EfsStatusResult>(
                    scope = scope,
                    url = "/gateway/api/v1/efs/space/get",
                    init = init
                )
            }
            6 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SpaceSelectAction
                request<StorageListResult>(
                    scope = scope,
                    url = "/gateway/api/v2/proxy",
                    init = init
                )
            }
            7 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SpaceSelectAction
                request<NewSpaceResult>(
                    scope = scope,
                    url = "/gateway/api/v2/proxy",
                    init = init
                )
            }
            8 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SpaceSelectAction
                request<NewSpaceResult>(
                    scope = scope,
                    url = "/gateway/api/v2/proxy",
                    init = init
                )
            }
            9 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SpaceSelectAction
                request<SpaceListResult>(
                    scope = scope,
                    url = "/gateway/api/v1/basic/file/get_space_list",
                    init = init
                )
            }
            // Cases 10 and 11 add or delete a user tag through a SignedQueryInvoker and return
            // Unit, so only success or an exception reaches the caller.
            10 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SignedQueryInvoker
                request<Unit>(
                    scope = scope,
                    url = "/gateway/api/device/v1/users/user/tags/add",
                    init = init
                )
            }
            11 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as SignedQueryInvoker
                request<Unit>(
                    scope = scope,
                    url = "/gateway/api/device/v1/users/user/tags/delete",
                    init = init
                )
            }
            // Case 12: edits a tag, using the same RequestInitializer closure type as case 4.
            12 -> {
                val scope = lambdaRef as CoroutineScope
                val init = closure as RequestInitializer
                request<Unit>(
                    scope = scope,
                    url = "/gateway/api/v1/device/users/user/tags/edit",
                    init = init
                )
            }
            13 -> `getUserTagList`()
            14 -> `appendPubUrlToFileList`()
            15 -> `realGetFileList`()
            16 -> `realGetFileList2`()
            17 -> `realGetFileList3`()
            18 -> `loadLocalFiles`()
            // Case 19: shows the given list in the fragment's recycler and switches the refresh
            // layout to content. It does this only while the fragment is added and its binding
            // exists; otherwise it does nothing.
            19 -> {
                val fragment = lambdaRef as MediaPickerFragment
                val fileList = closure as ArrayList<FileModel>
                if (fragment.isAdded) {
                    val binding = fragment.binding
                    if (binding != null) {
                        (binding.refreshLayout as PageRefreshLayout).showContent()
                        (fragment.binding!!.recyclerView as RecyclerView).models = fileList
                    }
                }
                Unit
            }
            20 -> `updateAllCheckedUI`()
            21 -> `checkAppOpen`()
            22 -> `checkAppOpen2`()
            23 -> `checkAppOpen3`()
            24 -> `checkAppOpen4`()
            25 -> `pushDisk`()
            26 -> `pushDisk2`()
            27 -> `pushDisk3`()
            28 -> `checkAppOpen5`()
            else -> {
                // Catch-all for case 29 and any other index: the space-list request with a
                // FileSpaceActionListener, the same closure type as case 28.
                val scope = lambdaRef as CoroutineScope
                val init = closure as FileSpaceActionListener
                request<SpaceListResult>(
                    scope = scope,
                    url = "/gateway/api/v1/basic/file/get_space_list",
                    init = init
                )
            }
        }
    }
}
