/*
 * Exposes remote album and file endpoints as suspend functions, each returning one typed result or
 * Unit. Every method follows the same order: get a fresh builder from Helpers.newPrimaryBuilder
 * for the given scope, set a fixed path and the method field, call Helpers.writeBodyB, let the
 * caller's block adjust the builder, build an OkHttp Request, execute it, and hand the Response to
 * the converter that ResponseConverter finds from that request. The class has no fields, so the
 * methods share no state of their own; each call works only on its own local builder. Between
 * methods only the path and the result type change, plus, in the two gallery-directory methods,
 * the way that type is recorded on the request.
 */
package app.album.ui

import ui.Helpers
import kotlinx.coroutines.CoroutineExceptionHandler
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB

import kotlin.reflect.typeOf
import app.util2.toMyType

import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AlbumFilePageResult
import com.dalmerix.cloud.bean.AlbumPageResult
import com.dalmerix.cloud.bean.AlbumPersonPageResult
import com.dalmerix.cloud.bean.AlbumSettingResult
import com.dalmerix.cloud.bean.AlbumSmartResult
import com.dalmerix.cloud.bean.AlbumTagPageResult
import com.dalmerix.cloud.bean.CategoryDetailResult
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.ThumbResult
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.Response
import app.fade.RequestBuilder
import app.security.attachTag
import app.security.ResponseConverter
import kotlinx.coroutines.CoroutineScope
import app.util2.CommonUtils
import kotlinx.coroutines.CoroutineExceptionHandler as ApiDispatcher

/**
 * Holds no state, so one instance can serve any number of calls, and calls running at the same
 * time each work on a separate builder created inside the call.
 */
class ApiRequest {
    /**
     * Sends a request to the person file-list path and converts the reply to AlbumFilePageResult.
     * The scope is used twice: once to create the builder, and once, through its coroutineContext,
     * as an argument to writeBodyB.
     */
    suspend fun fetchPersonFileList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumFilePageResult {
        // Each call starts from its own builder obtained for this scope, so settings that one
        // call's block makes are not made on another call's builder object.
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/person/fileList")
        // Every method in this class assigns this same number. Because block runs later, a caller
        // can assign the field again before the request is built.
        __builder.method = 5
        // ApiDispatcher is an import alias, so the second argument is
        // CoroutineExceptionHandler.Key, the context key for an exception handler. It is passed
        // next to the scope's coroutineContext, and the last argument is null in every call in
        // this class.
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        // block runs after the path, the method field and writeBodyB, so values it sets are
        // applied on top of those defaults and are not overwritten by them.
        block(__builder)
        // The Class passed here names the result type. buildRequest also receives the raw
        // requestBuilder and the wrapping builder, and the Request it returns is the one the
        // converter is later looked up from.
        val __request = Helpers.buildRequest(AlbumFilePageResult::class.java, __builder.requestBuilder, __builder)
        // execute() is OkHttp's synchronous call, so the request holds the current thread until a
        // response arrives, even though the function is suspend. Any failure thrown by execute()
        // itself lies outside the try below and reaches the caller without being wrapped.
        return __builder.okHttpClient.newCall(__request).execute().let {
            // Everything from the converter lookup to the cast sits inside this try. Any error
            // there, including a failed cast, therefore goes through the when below.
            try {
                // The converter is found from it.request, the Request this Response belongs to; it
                // is not fixed anywhere in this class.
                val c = ResponseConverter.converterOf(it.request)
                // typeOf keeps the full Kotlin type, including type arguments. toJavaType turns it
                // into a java Type for convert, and every method in this class passes false as the
                // second argument.
                val p = typeOf<AlbumFilePageResult>()
                // convert returns a loosely typed value, and this cast throws if that value is
                // null or of another class. For example, a null result throws here, and the when
                // below rewraps that exception as ConvertException.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumFilePageResult
                t
            } catch (throwable: Throwable) {
                // The CancellationException imported from java.util.concurrent is the class
                // kotlinx coroutines use for cancellation on the JVM. Cancellation and
                // NetException therefore pass through unchanged, and any other throwable becomes a
                // ConvertException that keeps the response and the original cause.
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Sends the hide request for a person and returns nothing. The reply is still run through the
     * converter with Unit as the target, so conversion errors surface the same way as in the
     * methods that return a result.
     */
    suspend fun hidePerson(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/person/hide")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // Unit.javaClass is the class of the Unit object, used as the result type for requests
        // whose reply is not kept.
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                // If the converter returns anything other than the Unit object, this cast fails
                // and the when below turns the failure into a ConvertException.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches category detail as CategoryDetailResult. Apart from path and type, it matches
     * fetchPersonFileList step for step, so a change to the shared flow has to be repeated in
     * every method of the class.
     */
    suspend fun fetchCategoryDetail(scope: CoroutineScope, block: RequestBuilder.() -> Unit): CategoryDetailResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/catalogDetail")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // In each method the class given to buildRequest and the type given to typeOf name the
        // same type; here both are CategoryDetailResult.
        val __request = Helpers.buildRequest(CategoryDetailResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<CategoryDetailResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as CategoryDetailResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Requests download URLs and converts them to ThumbResult. fetchShareUrls, fetchPreviewUrls,
     * fetchDownloadLinks, fetchThumbUrls, fetchThumbLinks, fetchMediaUrls and fetchFileUrls use
     * the same path and type with identical bodies, so only what the caller's block sets tells
     * these eight calls apart.
     */
    suspend fun fetchOriginalUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        // This path is shared by all eight download-URL methods.
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Builds the same request as fetchOriginalUrls. Any share-specific part must come from block,
     * since nothing set here differs.
     */
    suspend fun fetchShareUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        // Up to this point nothing differs from fetchOriginalUrls, so an empty block leaves the
        // builder with the same settings that method would have.
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Loads all categories and converts the reply to AlbumSmartResult.
     */
    suspend fun fetchCategoryAll(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumSmartResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/category/all")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // The result class here and typeOf below both name AlbumSmartResult; they are kept paired
        // so that the request and the conversion refer to one type.
        val __request = Helpers.buildRequest(AlbumSmartResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumSmartResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumSmartResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches a tag page from the photoAlbum tag-list path as AlbumTagPageResult.
     * fetchAlbumTagPageV2 yields the same type through the proxy path instead.
     */
    suspend fun fetchTagList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumTagPageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/tagList")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumTagPageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumTagPageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumTagPageResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Another download-URL request returning ThumbResult. Any preview-specific parameters have to
     * be added by block.
     */
    suspend fun fetchPreviewUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        // If block throws, nothing has been sent yet, because the exception leaves the method
        // before buildRequest and execute run.
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Download-URL request returning ThumbResult, with a body identical to fetchOriginalUrls.
     */
    suspend fun fetchDownloadLinks(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        // The Response is used only inside let. The method returns the converted value, not the
        // Response.
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Lists files through the basic file path and converts the page to FilePageResult, a different
     * result type from the album page methods.
     */
    suspend fun fetchFileList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): FilePageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/basic/file/get_list")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // FilePageResult is the only type this method and typeOf below agree on; changing one
        // without the other splits the request's recorded class from the conversion target.
        val __request = Helpers.buildRequest(FilePageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<FilePageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as FilePageResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches favorites as AlbumFilePageResult, the same type that fetchPersonFileList and
     * fetchAlbumFilePage return.
     */
    suspend fun fetchFavoriteList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumFilePageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/favoriteList")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumFilePageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumFilePageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumFilePageResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Sends a request to the shared proxy path and converts the reply to AlbumTagPageResult.
     * Thirteen methods here use this one path, so the operation actually requested depends on what
     * block puts into the builder.
     */
    suspend fun fetchAlbumTagPageV2(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumTagPageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        // This path is the same in every proxy method, so the path alone does not tell these calls
        // apart.
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumTagPageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumTagPageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumTagPageResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Download-URL request returning ThumbResult, identical in body to the other seven methods on
     * that path.
     */
    suspend fun fetchThumbUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        // Each call creates a new OkHttp Call from the builder's client. An OkHttp Call can be
        // executed only once, so trying again means invoking this method again.
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Download-URL request returning ThumbResult. Its body is the same as fetchThumbUrls, so the
     * two differ only through block.
     */
    suspend fun fetchThumbLinks(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                // The cast is to a concrete class, so a wrong type is caught right here instead of
                // later where the result is used.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Download-URL request returning ThumbResult, with the same body as fetchOriginalUrls.
     */
    suspend fun fetchMediaUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                // t is the value of let, and therefore the method's return value.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches the person page as AlbumPersonPageResult. hidePerson and removePerson are the person
     * calls that return Unit.
     */
    suspend fun fetchPersonList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumPersonPageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/person/list")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumPersonPageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumPersonPageResult>()
                // A reply that converts to some other class fails this cast and reaches the caller
                // as ConvertException, not as ClassCastException.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumPersonPageResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Download-URL request returning ThumbResult, with the same body as fetchOriginalUrls.
     */
    suspend fun fetchFileUrls(scope: CoroutineScope, block: RequestBuilder.() -> Unit): ThumbResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v1/file/downloadUrls")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(ThumbResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<ThumbResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as ThumbResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Sends the person remove request. Like hidePerson it returns Unit, and the only difference
     * between the two is the path.
     */
    suspend fun removePerson(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/aircloud/v1/photoAlbum/person/remove")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request. sendProxyCall, sendProxyCommand, postProxyCommand,
     * submitProxy, sendProxyRequest, sendAlbumFileProxy and postProxyRequest have identical
     * bodies, so the request differs between them only by what block sets.
     */
    suspend fun sendProxyCall(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Returns a list of GalleyDirModel from the proxy path. A java Class cannot express the List's
     * element type, so the full KType is recorded with attachTag and the request is built through
     * __builder.buildRequest() instead of Helpers.buildRequest.
     */
    suspend fun fetchGalleyDirs(scope: CoroutineScope, block: RequestBuilder.() -> Unit): List<GalleyDirModel> {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // record the List<GalleyDirModel> result type on the request before building it
        __builder.requestBuilder.attachTag(typeOf<List<GalleyDirModel>>())
        // Runs after both block and attachTag, so the built Request carries the tag and all of the
        // caller's settings.
        val __request = __builder.buildRequest()
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                // This must stay the same expression as the one given to attachTag
                // above. Otherwise the type recorded on the request and the type the body is
                // converted to would disagree.
                val p = typeOf<List<GalleyDirModel>>()
                // The element type is not checked at run time; only List is verified. A list
                // holding other objects therefore passes here and fails later, wherever its
                // elements are read as GalleyDirModel.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as List<GalleyDirModel>
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Same request and result as fetchGalleyDirs; the two bodies match line for line.
     */
    suspend fun fetchGalleyDirList(scope: CoroutineScope, block: RequestBuilder.() -> Unit): List<GalleyDirModel> {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // record the List<GalleyDirModel> result type on the request before building it
        __builder.requestBuilder.attachTag(typeOf<List<GalleyDirModel>>())
        // As in fetchGalleyDirs, the request is built from the builder directly because the List
        // type was recorded on it with attachTag.
        val __request = __builder.buildRequest()
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                // Keep this identical to the expression given to attachTag above, for
                // the same reason as in fetchGalleyDirs.
                val p = typeOf<List<GalleyDirModel>>()
                // An empty list is a valid result, since the cast succeeds on any List whether or
                // not it has elements.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as List<GalleyDirModel>
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall.
     */
    suspend fun sendProxyCommand(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        // Unit requests use Helpers.buildRequest with a plain Class, unlike the list methods,
        // because Unit has no type arguments to lose.
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall. The name does not change
     * the method field, which is given the same number as in every other method.
     */
    suspend fun postProxyCommand(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall.
     */
    suspend fun submitProxy(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        // writeBodyB receives the context of the scope argument, which can differ from the context
        // the caller happens to be running in.
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Reads album settings through the proxy path and converts them to AlbumSettingResult.
     */
    suspend fun fetchAlbumSetting(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumSettingResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumSettingResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumSettingResult>()
                // A null or differently typed result from the converter fails this cast and
                // becomes a ConvertException in the when below.
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumSettingResult
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall.
     */
    suspend fun sendProxyRequest(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                // typeOf<Unit>() here and Unit.javaClass above name the same type, so the
                // request's result class and the conversion target agree.
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches an album file page through the proxy path as AlbumFilePageResult.
     * fetchPersonFileList and fetchFavoriteList return the same type from their photoAlbum paths.
     */
    suspend fun fetchAlbumFilePage(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumFilePageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumFilePageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumFilePageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumFilePageResult
                t
            } catch (throwable: Throwable) {
                // A ConvertException raised here holds the Response it and the original throwable,
                // so the failing reply is still reachable from the exception.
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall.
     */
    suspend fun sendAlbumFileProxy(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Unit-returning proxy request with the same body as sendProxyCall.
     */
    suspend fun postProxyRequest(scope: CoroutineScope, block: RequestBuilder.() -> Unit) {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(Unit.javaClass, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<Unit>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as Unit
                t
            } catch (throwable: Throwable) {
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
    /**
     * Fetches an album page through the proxy path as AlbumPageResult, the only method in this
     * class that returns that type.
     */
    suspend fun fetchAlbumPage(scope: CoroutineScope, block: RequestBuilder.() -> Unit): AlbumPageResult {
        val __builder = Helpers.newPrimaryBuilder(scope)
        __builder.setPath("/gateway/api/v2/proxy")
        __builder.method = 5
        Helpers.writeBodyB(scope.coroutineContext, ApiDispatcher.Key, __builder, null)
        block(__builder)
        val __request = Helpers.buildRequest(AlbumPageResult::class.java, __builder.requestBuilder, __builder)
        return __builder.okHttpClient.newCall(__request).execute().let {
            try {
                val c = ResponseConverter.converterOf(it.request)
                val p = typeOf<AlbumPageResult>()
                val t = c.convert(CommonUtils.toJavaType(p, false), it) as AlbumPageResult
                t
            } catch (throwable: Throwable) {
                // A NetException raised during conversion keeps its own type, so a caller that
                // catches NetException receives it directly and not wrapped inside
                // ConvertException.
                when (throwable) {
                    is CancellationException, is NetException -> throw throwable
                    else -> throw ConvertException(
                        it,
                        "An unexpected error occurred in the converter",
                        throwable
                    )
                }
            }
        }
    }
}
