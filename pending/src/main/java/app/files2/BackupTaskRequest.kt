// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.files2

import android.content.Context
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AlbumPageResult
import com.dalmerix.cloud.bean.AlbumPersonCoverResult
import com.dalmerix.cloud.bean.AttrProgressResult
import com.dalmerix.cloud.bean.FileAttrModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.PersonIdResult
import com.dalmerix.cloud.bean.ShareModel
import com.dalmerix.cloud.bean.StatusInt
import com.dalmerix.cloud.bean.TaskProgressResult
import com.dalmerix.cloud.bean.ThumbResult
import app.global.AppGlobals
import app.util2.ResultUtils
import ui.Helpers
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.Response
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A suspend lambda whose numeric kind picks the request or local action it runs when resumed.
 * Kinds other than 11 hold a builder block and get a CoroutineScope through create, while kind 11
 * holds a FileRepository and a list of files. invoke always builds a fresh instance through create
 * and runs it, so each call starts from a new object.
 */
class BackupTaskRequest : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Kinds 0 to 28 each have a branch in invokeSuspend. Any other value reaches the else branch,
     * and create turns every out-of-range kind into 29.
     */
    val kind: Int
    /**
     * Holds either the Function1 applied to the request builder or, for kind 11, the list of
     * FileModel entries to delete.
     */
    val block: Any?
    var scope: Any? = null

    /**
     * The arity 2 passed to SuspendLambda matches the two arguments of invoke. scope stays null
     * until create assigns it.
     */
    constructor(
        block: Function1<*, *>,
        completion: Continuation<Any?>?,
        kind: Int
    ) : super(2, completion) {
        this.kind = kind
        this.block = block
    }

    /**
     * The kind is fixed at 11 whatever the caller wants. scope holds the repository rather than a
     * CoroutineScope, which works only because the kind 11 branch never calls execute.
     */
    constructor(
        owner: FileRepository,
        files: List<*>,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        this.kind = 11
        this.scope = owner
        this.block = files
    }

    /**
     * Each helper down to isAccountBound passes a fixed path and response type to execute. Kinds
     * 13 to 28 reach the network only through these helpers.
     */
    private fun addTask(o: Result<Any?>): Any? {
        return execute(o, "/gateway/api/v1/basic/task/add_task", Unit::class.java)
    }

    private fun queryListDetailProgress(o: Result<Any?>): Any? {
        return execute(o, "/ota/v1/device/queryListDetailProgress", AttrProgressResult::class.java)
    }

    private fun queryRecycleProgress(o: Result<Any?>): Any? {
        return execute(o, "/ota/v1/device/queryRecycleProgress", TaskProgressResult::class.java)
    }

    private fun removeFace(o: Result<Any?>): Any? {
        return execute(o, "/aircloud/v1/photoAlbum/face/remove", PersonIdResult::class.java)
    }

    private fun deleteFileTag(o: Result<Any?>): Any? {
        return execute(o, "/aircloud/v1/tag/delFileTag", Unit::class.java)
    }

    private fun removeAlbumFile(o: Result<Any?>): Any? {
        return execute(o, "/aircloud/v1/photoAlbum/removeFile", Unit::class.java)
    }

    private fun restoreRecycle(o: Result<Any?>): Any? {
        return execute(o, "/ota/v1/device/restoreRecycle", TaskProgressResult::class.java)
    }

    private fun setPersonPoster(o: Result<Any?>): Any? {
        return execute(
            o,
            "/aircloud/v1/photoAlbum/person/setPoster",
            AlbumPersonCoverResult::class.java
        )
    }

    private fun setCategoryPoster(o: Result<Any?>): Any? {
        return execute(
            o,
            "/aircloud/v1/photoAlbum/category/setPoster",
            AlbumPersonCoverResult::class.java
        )
    }

    private fun setTagCover(o: Result<Any?>): Any? {
        return execute(o, "/aircloud/v1/photoAlbum/setTagCover", Unit::class.java)
    }

    private fun setAlbumCover(o: Result<Any?>): Any? {
        return execute(o, "/aircloud/v1/photoAlbum/setCover", Unit::class.java)
    }

    /**
     * The path is the same one kinds 0, 2, 3 and 8 use, but the body is converted to
     * AlbumPageResult instead of Unit.
     */
    private fun proxyRequest(o: Result<Any?>): Any? {
        return execute(o, "/gateway/api/v2/proxy", AlbumPageResult::class.java)
    }

    private fun getDownloadUrls(o: Result<Any?>): Any? {
        return execute(o, "/gateway/api/v1/file/downloadUrls", ThumbResult::class.java)
    }

    private fun getListDetail(o: Result<Any?>): Any? {
        return execute(o, "/ota/v1/device/getListDetail", TaskProgressResult::class.java)
    }

    private fun getFileAttr(o: Result<Any?>): Any? {
        return execute(o, "/gateway/api/v1/basic/file/get_file_attr", FileAttrModel::class.java)
    }

    /**
     * The converter must produce a non-null String, or the call fails as described in execute.
     */
    private fun isAccountBound(o: Result<Any?>): Any? {
        return execute(o, "/app/api/cloud/v3/accountIsBind", String::class.java)
    }

    /**
     * A stored failure in o is thrown first, so no request is built when the coroutine resumes
     * with an exception.
     */
    private fun execute(o: Result<Any?>, path: String, type: Class<*>): Any {
        o.throwOnFailure()
        val scope = this.scope as CoroutineScope
        val builder = Helpers.newPrimaryBuilder(scope)
        val block = this.block as (Any?) -> Any?
        builder.url(path)
        builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler, builder, null)
        // The caller's block runs after the path, the method and writeBodyB. Anything it sets on
        // the builder replaces those defaults.
        block.invoke(builder)
        val context: Context = AppGlobals.appContext
        val request: Request = Helpers.buildRequest(type, builder.options, builder)
        // The call runs synchronously on the current thread. Exceptions from execute() are thrown
        // before the try, so they are not wrapped.
        val response: Response = builder.okHttpClient.newCall(request).execute()
        return try {
            // A null conversion throws NullPointerException inside the try. The Throwable branch
            // catches it and rethrows it as a ConvertException carrying the response.
            ResultUtils.converterOf(response.request).convert(type, response)
                ?: throw NullPointerException("null cannot be cast to non-null type ${type.kotlin.qualifiedName}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetException) {
            throw e
        } catch (e: Throwable) {
            throw ConvertException(
                response,
                "An unexpected error occurred in the converter",
                e
            )
        }
    }

    /**
     * Kind 11 is rebuilt with the same repository and list, and value is ignored. Other kinds keep
     * their block and store value as scope, and execute later casts it to CoroutineScope. Kind 7
     * stays 7, kind 40 becomes 29, and 29 itself stays 29.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        if (kind == 11) {
            return BackupTaskRequest(
                scope as FileRepository,
                block as List<*>,
                completion as Continuation<Any?>
            ) as Continuation<Unit>
        }
        val m = BackupTaskRequest(
            block as Function1<*, *>,
            completion as Continuation<Any?>,
            if (kind in 0..28) kind else 29
        )
        m.scope = value
        return m as Continuation<Unit>
    }

    /**
     * p1 must be a CoroutineScope even for kind 11, because the cast runs before create checks the
     * kind.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(
            p1 as CoroutineScope,
            p2 as Continuation<*>
        ) as BackupTaskRequest).invokeSuspend(
            Result.success(Unit)
        )

    /**
     * No branch suspends. Each one returns its result or throws directly, so no label or state is
     * kept between resumptions.
     */
    override fun invokeSuspend(o: Result<Any?>): Any? {
        when (kind) {
            // Kinds 0, 2, 3 and 8 send the same path and expect Unit. Only the supplied block
            // makes them differ.
            0 -> return execute(o, "/gateway/api/v2/proxy", Unit::class.java)
            1 -> return execute(o, "/gateway/api/device/v1/users/user/favorite_files/add", Unit::class.java)
            2 -> return execute(o, "/gateway/api/v2/proxy", Unit::class.java)
            3 -> return execute(o, "/gateway/api/v2/proxy", Unit::class.java)
            4 -> return execute(o, "/gateway/api/device/v1/users/user/favorite_files/delete", Unit::class.java)
            5 -> return execute(o, "/ota/v1/device/cancelTask", Unit::class.java)
            6 -> return execute(o, "/gateway/api/v1/efs/space/get", StatusInt::class.java)
            7 -> return execute(o, "/ota/v1/device/clearRecycle", TaskProgressResult::class.java)
            8 -> return execute(o, "/gateway/api/v2/proxy", Unit::class.java)
            9 -> return execute(o, "/share/api/v2/createShare", ShareModel::class.java)
            10 -> return execute(o, "/ota/v1/device/deleteRecycleFileList", TaskProgressResult::class.java)
            // Each path is deleted with FileRepository.deleteRecursively. A failed deletion does
            // not stop the loop. The result is true only if every deletion succeeded: three files
            // with two deleted gives 2 == 3, which is false. An empty list gives 0 == 0, which is
            // true.
            11 -> {
                o.throwOnFailure()
                val files = block as List<*>
                val deleteResults = ArrayList<FileModel>()
                // The element cast is unchecked, so an element that is not a FileModel throws
                // ClassCastException only when the loop reaches it.
                for (fileModel in files as List<FileModel>) {
                    if (FileRepository.deleteRecursively(File(fileModel.path))) {
                        deleteResults.add(fileModel)
                    }
                }
                // The comparison uses the size of the original list, so duplicate entries count
                // twice. A path already removed by its first entry may fail on the second.
                return deleteResults.size == files.size
            }

            12 -> return execute(o, "/ota/v1/device/deleteFileList", TaskProgressResult::class.java)
            13 -> return addTask(o)
            14 -> return queryListDetailProgress(o)
            15 -> return queryRecycleProgress(o)
            16 -> return removeFace(o)
            17 -> return deleteFileTag(o)
            18 -> return removeAlbumFile(o)
            19 -> return restoreRecycle(o)
            20 -> return setPersonPoster(o)
            21 -> return setCategoryPoster(o)
            22 -> return setTagCover(o)
            23 -> return setAlbumCover(o)
            24 -> return proxyRequest(o)
            25 -> return getDownloadUrls(o)
            26 -> return getListDetail(o)
            27 -> return getFileAttr(o)
            28 -> return isAccountBound(o)
            else -> {
                o.throwOnFailure()
                val scope = this.scope as CoroutineScope
                val builder = Helpers.newUrlBuilder(scope)
                val block = this.block as (Any?) -> Any?
                builder.url("https://certs.example/public/certs/client.cert.pem")
                builder.method = 1
                Helpers.writeUrlRequest(scope.coroutineContext, CoroutineExceptionHandler, builder, null)
                // As in execute, the block runs last, so it can replace the fixed URL and method.
                block.invoke(builder)
                val context: Context = AppGlobals.appContext
                val request: Request = Helpers.buildUrlRequest(File::class.java, builder.options, builder)
                val response: Response = builder.okHttpClient.newCall(request).execute()
                // Errors are mapped the same way as in execute: a null result or an unexpected
                // converter error becomes a ConvertException.
                return try {
                    ResultUtils.converterOf(response.request).convert(File::class.java, response)
                        ?: throw NullPointerException("null cannot be cast to non-null type java.io.File")
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(
                        response,
                        "An unexpected error occurred in the converter",
                        e
                    )
                }
            }
        }
    }
}
