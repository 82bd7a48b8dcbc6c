/*
 * Runs blocking HTTP calls from coroutine code and decodes each response into a typed result.
 * Every public function follows the same order: create a request helper bound to the given scope,
 * set the URL and a method code, apply the context-based setup, let the caller's lambda adjust the
 * helper, build an OkHttp request with the expected result class, execute it, and pass the
 * response to parseResponse. Most functions use the primary builder with writeBodyB and
 * buildRequest. fetchRemoteHelpStatus alone uses the secondary builder, writeBodyD and
 * buildRequestOther.
 */
package app.device3

import ui.Helpers
import kotlinx.coroutines.CoroutineExceptionHandler
import ui.buildRequest
import ui.buildRequestOther
import ui.newPrimaryBuilder
import ui.newSecondaryBuilder
import ui.writeBodyB
import ui.writeBodyD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import app.fade.RequestHelper
import app.fade.FadeTransition as UrlRequestHelper
import app.global.AppGlobals
import app.security.ResponseConverter
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppListResult
import com.dalmerix.cloud.bean.HumanKnowledgeResult
import com.dalmerix.cloud.bean.KnowledgeListResult
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.LatestDomainResult
import com.dalmerix.cloud.bean.OtaProgressModel
import com.dalmerix.cloud.bean.RemoteHelpStatusResult
import com.dalmerix.cloud.bean.SearchPageResult
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import okhttp3.Response

/**
 * Looks up the converter for the response's own request and asks it for an instance of T. typeOf
 * keeps generic arguments, so a T such as List<X> reaches the converter with X intact instead of
 * as a bare class.
 */
@OptIn(ExperimentalStdlibApi::class)
private inline fun <reified T : Any> parseResponse(resp: Response): T {
    return try {
        ResponseConverter.converterOf(resp.request).convert(typeOf<T>().javaType, resp) as T
    } catch (e: CancellationException) {
        throw e
    } catch (ne: NetException) {
        throw ne
    } catch (t: Throwable) {
        throw ConvertException(resp, "An unexpected error occurred in the converter", t)
    }
}

/**
 * Performs the call only for its effect on the server. The response still goes through the
 * converter for Unit, so a network or conversion failure is thrown even though nothing is
 * returned.
 */
suspend fun requestUnit(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
) {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    // The context setup runs after the URL and method are set and before the caller's lambda, so
    // whatever the lambda sets on the helper is applied last.
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    // The result class passed to the build step here is Unit, matching the type given to
    // parseResponse below; each function keeps these two in step.
    val request = rh.buildRequest(Unit::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    // execute runs the call synchronously on the current thread until a response arrives; this
    // function does not switch dispatcher itself.
    parseResponse<Unit>(call.execute())
}

/**
 * Same sequence as requestUnit, returning the decoded LatestDomainResult.
 */
suspend fun requestLatestDomain(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): LatestDomainResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(LatestDomainResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<LatestDomainResult>(call.execute())
}

/**
 * Same sequence, with OtaProgressModel as both the build class and the parse type.
 */
suspend fun requestOtaProgress(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): OtaProgressModel {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(OtaProgressModel::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<OtaProgressModel>(call.execute())
}

/**
 * Receiver-scoped variant for RemoteHelpStatusResult. It differs from requestRemoteHelpStatus in
 * the helper it creates, the method code 1 instead of 5, the writeBodyD and buildRequestOther
 * steps, and the lambda receiving the helper type imported as UrlRequestHelper.
 */
suspend fun CoroutineScope.fetchRemoteHelpStatus(
    url: String,
    req: (UrlRequestHelper) -> Unit
): RemoteHelpStatusResult {
    val rh = Helpers.newSecondaryBuilder(this)
    rh.setUrl(url)
    rh.method = 1
    coroutineContext.writeBodyD(CoroutineExceptionHandler, rh, null)
    // As on the primary path, the caller's lambda runs after the defaults set above, so it can
    // replace them.
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequestOther(RemoteHelpStatusResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<RemoteHelpStatusResult>(call.execute())
}

/**
 * Counterpart of fetchRemoteHelpStatus on the primary builder, taking the scope as an argument
 * instead of as a receiver.
 */
suspend fun requestRemoteHelpStatus(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): RemoteHelpStatusResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(RemoteHelpStatusResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<RemoteHelpStatusResult>(call.execute())
}

/**
 * Same primary sequence, decoding a SearchPageResult.
 */
suspend fun requestSearchPage(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): SearchPageResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(SearchPageResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<SearchPageResult>(call.execute())
}

/**
 * Same primary sequence, decoding an AppInfoModel.
 */
suspend fun requestAppInfo(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): AppInfoModel {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(AppInfoModel::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<AppInfoModel>(call.execute())
}

/**
 * Asks the converter for a String, so the caller gets whatever that converter produces for String
 * instead of a decoded model.
 */
suspend fun requestString(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): String {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(String::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<String>(call.execute())
}

/**
 * Same primary sequence, decoding an AppListResult.
 */
suspend fun requestAppList(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): AppListResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(AppListResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<AppListResult>(call.execute())
}

/**
 * Same primary sequence, decoding a single KnowledgeModel.
 */
suspend fun requestKnowledge(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): KnowledgeModel {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(KnowledgeModel::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<KnowledgeModel>(call.execute())
}

/**
 * Same primary sequence, decoding a KnowledgeListResult.
 */
suspend fun requestKnowledgeList(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): KnowledgeListResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(KnowledgeListResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<KnowledgeListResult>(call.execute())
}

/**
 * Same primary sequence, decoding a HumanKnowledgeResult. Any converter or network failure reaches
 * the caller as described in parseResponse.
 */
suspend fun requestHumanKnowledge(
    cs: CoroutineScope,
    url: String,
    req: (RequestHelper) -> Unit
): HumanKnowledgeResult {
    val rh = Helpers.newPrimaryBuilder(cs)
    rh.setUrl(url)
    rh.method = 5
    cs.coroutineContext.writeBodyB(CoroutineExceptionHandler, rh, null)
    req.invoke(rh)
    val client = AppGlobals.appContext
    val request = rh.buildRequest(HumanKnowledgeResult::class.java, rh.requestBuilder)
    val call = rh.okHttpClient.newCall(request)
    return parseResponse<HumanKnowledgeResult>(call.execute())
}
