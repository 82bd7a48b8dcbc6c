/*
 * Runs one blocking HTTP call to a cloud gateway inside a coroutine and returns the decoded body,
 * with caseIndex choosing among fixed endpoint paths and result types. invoke calls create, which
 * copies block and caseIndex into a new instance and stores the scope on it, then runs
 * invokeSuspend on that copy. Each branch of invokeSuspend builds a request from the stored scope,
 * sets path and method, sets up the body, lets block adjust the builder, executes the call on the
 * current thread and converts the response. The scope field links create to invokeSuspend, so
 * create has to run first; invokeSuspend contains no suspension point.
 */
package app.filebrowser

import android.content.Context
import app.coroutines.internal.SuspendLambda
import app.device3.CloudRequestLambda
import app.global.AppGlobals
import app.login.ClickActionHandler
import app.security.ResponseConverter
import app.security.SecurityUtils
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.EfsFilePageResult
import com.dalmerix.cloud.bean.EfsStatusResult
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.FilterDirResult
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.NewSpaceResult
import com.dalmerix.cloud.bean.SharePageResult
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.bean.StorageListResult
import com.dalmerix.cloud.bean.StorageProgressResult
import com.dalmerix.cloud.bean.TaskProgressResult
import com.dalmerix.cloud.bean.ThumbResult
import gd.Function1
import gd.Function2
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import okhttp3.Request
import okhttp3.Response
import kotlinx.coroutines.CoroutineScope
import sc.ResultUtils
import ui.Helpers
import xc.Continuation
import app.util2.toMyType
import kotlinx.coroutines.CoroutineExceptionHandler
import app.util2.CommonUtils

/**
 * Suspend lambda that runs one of several blocking cloud API requests, chosen by [caseIndex],
 * lets [block] configure the request and converts the response into the matching result type.
 */
class CloudRequestContinuation2(
    val block: Function1<Any?, Any?>,
    completion: Continuation<Any?>,
    val caseIndex: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Entry point when the lambda is called with a scope and a continuation. Both arguments are
     * cast, so anything other than a CoroutineScope and a Continuation fails here with a cast
     * exception. The work runs on a copy made by create, never on this instance. Unit is handed to
     * invokeSuspend as the start value, and each branch first passes it to
     * ResultUtils.throwOnFailure. Whatever invokeSuspend returns or throws goes straight back to
     * the caller.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val c = p2 as Continuation<Any?>
        // The cast back to this class gives access to invokeSuspend on the copy. Every arm of
        // create constructs a CloudRequestContinuation2, so the cast holds.
        return (create(scope, c) as CloudRequestContinuation2).invokeSuspend(Unit)
    }

    /**
     * Makes the instance that actually runs. It keeps the same caseIndex but re-casts block to the
     * interface its branch expects, so a block of the wrong interface fails here, before any
     * network work. Any caseIndex outside 0..28 lands in else and the copy gets 29. For example,
     * caseIndex -3 and caseIndex 40 both produce a copy with caseIndex 29, which invokeSuspend
     * also routes to its else branch, so the endpoint is the same either way.
     */
    override fun create(scope: Any?, c: Continuation<Any?>): Continuation<Any?> {
        val q = when (caseIndex) {
            // Cases 0, 1 and 2 all expect a PageQueryAction. In invokeSuspend, case 0 uses the tag
            // path, while 1 and 2 share the get_list path.
            0 -> CloudRequestContinuation2(block as PageQueryAction, c, 0)
            1 -> CloudRequestContinuation2(block as PageQueryAction, c, 1)
            2 -> CloudRequestContinuation2(block as PageQueryAction, c, 2)
            3 -> CloudRequestContinuation2(block as ClickActionHandler, c, 3)
            4 -> CloudRequestContinuation2(block as CloudRequestInitializer, c, 4)
            5 -> CloudRequestContinuation2(block as CloudRequestInitializer, c, 5)
            // CloudRequestLambda serves cases 6, 8, 9, 10, 16, 17, 18, 19 and 23. One interface
            // therefore drives several unrelated endpoints, and which one is hit depends only on
            // caseIndex.
            6 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 6)
            7 -> CloudRequestContinuation2(block as PathSelectActions, c, 7)
            8 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 8)
            9 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 9)
            10 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 10)
            11 -> CloudRequestContinuation2(block as FileOperationRequest, c, 11)
            12 -> CloudRequestContinuation2(block as FileListRequestBuilder, c, 12)
            13 -> CloudRequestContinuation2(block as FileActionHandler, c, 13)
            14 -> CloudRequestContinuation2(block as FileListRequestBuilder, c, 14)
            15 -> CloudRequestContinuation2(block as RequestInitializer, c, 15)
            16 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 16)
            17 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 17)
            18 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 18)
            19 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 19)
            // StorageActionHandler is expected for 20 and for 24 through 28, as well as for every
            // index that falls to else.
            20 -> CloudRequestContinuation2(block as StorageActionHandler, c, 20)
            // ClearRecordInit is used for the two eject requests, 21 and 22.
            21 -> CloudRequestContinuation2(block as ClearRecordInit, c, 21)
            22 -> CloudRequestContinuation2(block as ClearRecordInit, c, 22)
            23 -> CloudRequestContinuation2(block as CloudRequestLambda, c, 23)
            24 -> CloudRequestContinuation2(block as StorageActionHandler, c, 24)
            25 -> CloudRequestContinuation2(block as StorageActionHandler, c, 25)
            26 -> CloudRequestContinuation2(block as StorageActionHandler, c, 26)
            27 -> CloudRequestContinuation2(block as StorageActionHandler, c, 27)
            28 -> CloudRequestContinuation2(block as StorageActionHandler, c, 28)
            else -> CloudRequestContinuation2(block as StorageActionHandler, c, 29)
        }
        // The scope is stored on the new copy, not on this instance, whose own scope field is left
        // as it was. invokeSuspend reads the scope only when it is called, so setting it after
        // construction is enough.
        q.scope = scope
        return q
    }

    /**
     * Holds the CoroutineScope between create and invokeSuspend. Each branch reads it back with as
     * CoroutineScope, so a null or non-scope value makes the branch fail before any builder
     * exists.
     */
    public var scope: Any? = null

    /**
     * Each branch follows the same sequence, and the value of the when is the method's result: the
     * decoded body, or Unit for the calls that expect no payload. The network call itself
     * (execute) is outside the try, so its exceptions reach the caller unwrapped; only failures
     * during conversion are sorted by the catch clauses. Nothing here suspends, so the calling
     * thread is blocked for the whole round trip.
     */
    public override fun invokeSuspend(result: Any?): Any? = when (caseIndex) {
        0 -> {
            // Checks the value handed in before any other work; when started from invoke this
            // value is Unit. Doing this first means a failed value stops the branch before a
            // builder or request exists.
            ResultUtils.throwOnFailure(result)
            // Reads back the scope stored by create. The cast fails if this instance was not
            // produced by create.
            val scope: CoroutineScope = this.scope as CoroutineScope
            // The builder is obtained from the scope. Its client (builder.client) is the one the
            // request is sent through further down.
            val builder = Helpers.newPrimaryBuilder(scope)
            val pageQuery = this.block as PageQueryAction
            // Case 0 is the only branch using the user tag path, yet it decodes into
            // FilePageResult, the same type as the file list calls.
            builder.setPath("/gateway/api/device/v1/users/user/tags/tag/get")
            // Every branch sets method to the same value, 5. The block receives the builder after
            // this line.
            builder.method = 5
            // Body setup gets the scope's coroutine context and CoroutineExceptionHandler. Used as
            // a bare expression, CoroutineExceptionHandler is its companion object, the context
            // key for that element. The last argument is null in every branch.
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // The caller's block runs after path, method and body setup and before the request is
            // built, so whatever it sets on the builder is present when buildRequest reads
            // builder.requestBuilder.
            pageQuery.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            // The expected result class is passed when the request is built. In every branch that
            // uses buildRequest, this class and the type given to convert below name the same
            // type.
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            // OkHttp's execute sends the call synchronously and blocks until the response headers
            // arrive. It sits outside the try, so an IOException from the network reaches the
            // caller as is and is not turned into ConvertException.
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                // The converter is looked up from response.request, the request OkHttp reports for
                // this response, and decoding targets typeOf<FilePageResult>. If the converter
                // returns anything that is not a FilePageResult, the cast throws
                // ClassCastException, which the last catch wraps in ConvertException.
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                // Cancellation is rethrown untouched, so it keeps its meaning instead of being
                // reported as a conversion error. On the JVM, the kotlinx CancellationException is
                // this same java.util.concurrent class.
                throw e
            } catch (e: NetException) {
                // NetException is also passed through unchanged, so errors of that family raised
                // during conversion keep their own type and message. It must stay above the
                // Throwable catch, which would otherwise take it.
                throw e
            } catch (e: Throwable) {
                // Any other failure in converter lookup, decoding or the cast is wrapped in
                // ConvertException. The wrapper carries the response and the original throwable.
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 1 requests the basic file list and decodes a FilePageResult. Case 2 is the same in
        // every step, including the PageQueryAction block, while cases 6 and 14 share the path and
        // type but take other block interfaces.
        1 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val pageQuery = this.block as PageQueryAction
            builder.setPath("/gateway/api/v1/basic/file/get_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // Every step before this one is fixed for case 1. Whatever makes one list request
            // differ from another on the request side therefore has to be set by this block.
            pageQuery.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            // Nothing in this branch checks for cancellation while the call is in flight. A
            // cancelled coroutine still waits here until execute returns or throws.
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                // A successful conversion makes the FilePageResult the value of this branch, and
                // so the return value of invokeSuspend.
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 2 repeats case 1 step for step: same path, method, PageQueryAction block and
        // FilePageResult. Changing one without the other makes callers of the two indexes behave
        // differently.
        2 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val pageQuery = this.block as PageQueryAction
            builder.setPath("/gateway/api/v1/basic/file/get_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            pageQuery.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            // When changing a result type, both this class and the typeOf argument below have to
            // be updated together, as every buildRequest branch keeps them identical.
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 3 sends to the task creation path with a ClickActionHandler block and expects no
        // payload. The converter is asked for Unit, and the branch returns Unit. Case 11 hits the
        // same path with a FileOperationRequest block.
        3 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val clickAction = this.block as ClickActionHandler
            builder.setPath("/gateway/api/v1/basic/task/add_task")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            clickAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            // Unit is the requested type here. Decoding still runs through the converter, so a
            // converter failure is wrapped in ConvertException just as for typed results.
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                // The cast to Unit means the converter has to return the Unit object itself.
                // Anything else, null included, fails the cast and ends up wrapped by the last
                // catch.
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 4 is the first branch aimed at the v2 proxy path. That path is also used by cases
        // 7, 8, 13, 15, 24, 25, 26, 28 and else, which differ in block interface and result type;
        // here the result is Unit.
        4 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val initializer = this.block as CloudRequestInitializer
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // CloudRequestInitializer is the block for cases 4 and 5 only. Here it configures a
            // proxy request whose answer is decoded as Unit.
            initializer.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            // execute returns a Response for any HTTP status, including error codes. Whether a
            // non-success status is rejected is left to the converter chosen below.
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 5 asks for download URLs and decodes a ThumbResult. Cases 16 and 18 hit the same
        // path with a CloudRequestLambda block instead of a CloudRequestInitializer.
        5 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val initializer = this.block as CloudRequestInitializer
            builder.setPath("/gateway/api/v1/file/downloadUrls")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // The block runs after writeBodyB, so its changes to the builder come after the body
            // setup just above.
            initializer.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(ThumbResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<ThumbResult>()).toMyType(false), response
                    ) as ThumbResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 6 is one more get_list request returning FilePageResult, driven by a
        // CloudRequestLambda rather than a PageQueryAction.
        6 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v1/basic/file/get_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 7 sends a proxy request through a PathSelectActions block and decodes
        // FilterDirResult. It is the only branch producing that type.
        7 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val pathSelect = this.block as PathSelectActions
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // PathSelectActions is used by this case alone. Apart from the result class given to
            // buildRequest, its invoke is what sets this proxy request apart from the other proxy
            // branches.
            pathSelect.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(FilterDirResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilterDirResult>()).toMyType(false), response
                    ) as FilterDirResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 8 is a proxy request through CloudRequestLambda with a Unit result. Case 15 has the
        // same path and result but takes a RequestInitializer block.
        8 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 9 deletes shares through a path under /share rather than /gateway, and the result
        // is Unit. Case 19 is the same request step for step.
        9 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/share/api/v2/deleteShare")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 10 fetches the share listing from get_share and returns a SharePageResult. It is
        // the only branch using that type.
        10 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v1/basic/file/get_share")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(SharePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<SharePageResult>()).toMyType(false), response
                    ) as SharePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 11 adds a task like case 3 but fills the builder with a FileOperationRequest. The
        // response is decoded as Unit, so on success nothing from the server's answer reaches the
        // caller.
        11 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val fileOperation = this.block as FileOperationRequest
            builder.setPath("/gateway/api/v1/basic/task/add_task")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            fileOperation.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 12 queries a directory under the efs file path and returns an EfsFilePageResult.
        // Case 14 uses the same block interface, FileListRequestBuilder, against the basic
        // get_list path instead.
        12 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val fileListBuilder = this.block as FileListRequestBuilder
            builder.setPath("/gateway/api/v1/efs/file/querydir")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            fileListBuilder.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(EfsFilePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<EfsFilePageResult>()).toMyType(false), response
                    ) as EfsFilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 13 is the only branch that decodes a generic type, a List of GalleyDirModel. It
        // comes from a proxy request shaped by a FileActionHandler block.
        13 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val fileAction = this.block as FileActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            fileAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            // The other branches hand a Class to Helpers.buildRequest, but a Class object cannot
            // carry the element type of List<GalleyDirModel>. This branch therefore attaches the
            // full typeOf result to the request builder through SecurityUtils.attachTag and builds
            // the request itself.
            val requestBuilder: Request.Builder = builder.requestBuilder
            SecurityUtils.attachTag(
                requestBuilder,
                typeOf<List<GalleyDirModel>>()
            )
            // attachTag runs before build(), so the attached type is on the request builder when
            // the request is made. The block has already run, so its settings are included as
            // well.
            val realRequest = builder.build()
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                // typeOf keeps the List element type at run time, so the converter is asked for
                // List<GalleyDirModel>. The cast that follows checks only for List, not the
                // element type, so a list holding other elements passes here and fails later where
                // an element is read as GalleyDirModel.
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<List<GalleyDirModel>>()).toMyType(false), response
                    ) as List<GalleyDirModel>
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                // The wrapping matches the other branches: the response, the same message and the
                // original throwable.
                throw ConvertException(
                    response,
                    "An unexpected error occurred in the converter",
                    e
                )
            }
        }

        // Case 14 sends a get_list request through a FileListRequestBuilder and returns
        // FilePageResult, the same path and type as cases 1, 2 and 6.
        14 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val fileListBuilder = this.block as FileListRequestBuilder
            builder.setPath("/gateway/api/v1/basic/file/get_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            fileListBuilder.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 15 is a proxy request with a RequestInitializer block and a Unit result. It is the
        // only case using that interface.
        15 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestInitializer = this.block as RequestInitializer
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestInitializer.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Cases 16 and 18 are the same download URL request through CloudRequestLambda, both
        // returning ThumbResult. Case 5 differs from them only in its block type.
        16 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v1/file/downloadUrls")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(ThumbResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<ThumbResult>()).toMyType(false), response
                    ) as ThumbResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 17 lists files from the recycle file list path and reuses FilePageResult, the same
        // page type as the normal file list.
        17 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v1/basic/file/get_recycle_file_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(FilePageResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<FilePageResult>()).toMyType(false), response
                    ) as FilePageResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 18 has the same steps as case 16, so callers choosing 16 or 18 get an identical
        // request and result type.
        18 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/gateway/api/v1/file/downloadUrls")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(ThumbResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<ThumbResult>()).toMyType(false), response
                    ) as ThumbResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 19 sends the same request as case 9: share deletion with a CloudRequestLambda block
        // and a Unit result.
        19 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/share/api/v2/deleteShare")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 20 reads space status from the efs space path and returns an EfsStatusResult. It is
        // the only StorageActionHandler case that targets neither the proxy path nor the space
        // list path.
        20 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v1/efs/space/get")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(EfsStatusResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<EfsStatusResult>()).toMyType(false), response
                    ) as EfsStatusResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 21 passes a path that already contains a query string straight to setPath. The
        // eject response is decoded as Unit.
        21 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val clearRecord = this.block as ClearRecordInit
            builder.setPath("/cloud/v1/device/disk?opt=eject")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            clearRecord.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(Unit::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<Unit>()).toMyType(false), response
                    ) as Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 22 is the second eject request, on the ota path. Unlike case 21, it decodes a
        // TaskProgressResult instead of Unit.
        22 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val clearRecord = this.block as ClearRecordInit
            builder.setPath("/ota/v1/device/ejectDisk")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            clearRecord.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest =
                Helpers.buildRequest(TaskProgressResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<TaskProgressResult>()).toMyType(false), response
                    ) as TaskProgressResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 23 queries the ota task progress path and returns a StorageProgressResult. Each
        // call is one blocking round trip, so every further progress check is another call to this
        // case.
        23 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val requestLambda = this.block as CloudRequestLambda
            builder.setPath("/ota/v1/device/queryTaskProgress")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            requestLambda.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest =
                Helpers.buildRequest(StorageProgressResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<StorageProgressResult>()).toMyType(false), response
                    ) as StorageProgressResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Cases 24 and 28 send the same proxy request with a StorageActionHandler, and both decode
        // StorageListResult.
        24 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            // The StorageActionHandler block is the only input that differs between cases 24 and
            // 28 on the request side, since everything else in the two branches matches.
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(StorageListResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<StorageListResult>()).toMyType(false), response
                    ) as StorageListResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Cases 25, 26 and else send the same proxy request with a StorageActionHandler and decode
        // NewSpaceResult. Only caseIndex tells them apart.
        25 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(NewSpaceResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<NewSpaceResult>()).toMyType(false), response
                    ) as NewSpaceResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 26 has the same steps as case 25.
        26 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(NewSpaceResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<NewSpaceResult>()).toMyType(false), response
                    ) as NewSpaceResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 27 fetches the space list from get_space_list and decodes a SpaceListResult. It is
        // the only branch using that path or that type.
        27 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v1/basic/file/get_space_list")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(SpaceListResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<SpaceListResult>()).toMyType(false), response
                    ) as SpaceListResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        // Case 28 sends the same request as case 24 and decodes the same result type.
        28 -> {
            ResultUtils.throwOnFailure(result)
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest =
                Helpers.buildRequest(StorageListResult::class.java, builder.requestBuilder, builder)
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<StorageListResult>()).toMyType(false), response
                    ) as StorageListResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }

        else -> {
            // The else branch takes 29 and every index outside 0..28, because create maps such
            // indexes to 29 and this when has no other arm for them. For example, caseIndex 30
            // behaves exactly like 29, and both match case 25.
            ResultUtils.throwOnFailure(result)
            // For a copy made by create, this.scope is the scope that was passed to invoke, so
            // this cast succeeds.
            val scope: CoroutineScope = this.scope as CoroutineScope
            val builder = Helpers.newPrimaryBuilder(scope)
            val storageAction = this.block as StorageActionHandler
            builder.setPath("/gateway/api/v2/proxy")
            builder.method = 5
            Helpers.writeBodyB(
                scope.coroutineContext(),
                CoroutineExceptionHandler,
                builder,
                null
            )
            storageAction.invoke(builder)
            val appContext: Context = AppGlobals.appContext
            val realRequest = Helpers.buildRequest(NewSpaceResult::class.java, builder.requestBuilder, builder)
            // As in every branch, a network failure from execute comes through unchanged, while a
            // failure during conversion surfaces as ConvertException.
            val response: Response = builder.client.newCall(realRequest).execute()
            try {
                ResponseConverter
                    .converterOf(response.request)
                    .convert(
                        (typeOf<NewSpaceResult>()).toMyType(false), response
                    ) as NewSpaceResult
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }
    }
}
