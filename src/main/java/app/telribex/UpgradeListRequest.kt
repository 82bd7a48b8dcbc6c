package app.telribex

import app.coroutine.UpgradeClient
import app.fade.RequestBuilder
import app.mime.setJsonBody
import app.security.ResponseConverter
import app.security.attachTag
import app.util2.CommonUtils
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeVO
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.tencent.mmkv.MMKV
import java.util.concurrent.CancellationException
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import ui.Helpers
import ui.buildRequest
import ui.newPrimaryBuilder
import ui.writeBodyB

/**
 * The cloud-phone system packages the device offers (the card list matches them to each phone by
 * name and version). Its route is not in the source: /aircloud/v1/cloudphone/ota/list, beside the
 * other ota routes, through the gateway proxy like every cloud-phone call.
 */
suspend fun UpgradeClient.fetchUpgradeList(scope: CoroutineScope): List<UpgradeVO> {
    val builder = Helpers.newPrimaryBuilder(scope)
    builder.setPath("/gateway/api/v2/proxy")
    builder.method = 5
    Helpers.writeBodyB(scope.coroutineContext, CoroutineExceptionHandler.Key, builder, null)
    e(builder)
    builder.setHeader("x-route", "/aircloud/v1/cloudphone/ota/list")
    builder.setJsonBody(Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")))
    builder.requestBuilder.attachTag(typeOf<List<UpgradeVO>>())
    val response = builder.okHttpClient.newCall(builder.buildRequest()).execute()
    return try {
        ResponseConverter.converterOf(response.request)
            .convert(CommonUtils.toJavaType(typeOf<List<UpgradeVO>>(), false), response) as List<UpgradeVO>
    } catch (e: Throwable) {
        when (e) {
            is CancellationException, is NetException -> throw e
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", e)
        }
    }
}
