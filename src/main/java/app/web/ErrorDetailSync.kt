/*
 * Fetches the latest error-code details from the given host and keeps the message for the saved
 * app language. It stores the code-to-message map in App.instance.errorMap for this process and as
 * JSON under error_map in MMKV.
 */
package app.web

import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.ErrorDetailResult
import com.tencent.mmkv.MMKV
import com.drake.net.internal.NetDeferred as ResultDeferred
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import app.coroutines.ContextDispatchers as Dispatchers
import kotlinx.coroutines.async
import request.RequestCall
import request.RequestOptions

/**
 * 这个数据作用是错误码转换
 */
suspend fun CoroutineScope.syncErrorDetails(url: String) {
    val host = url
    val path = "$host/user/other/v1/latestErrCodeDetail"
    // The cast throws ClassCastException if the request yields another type, and any failure from
    // await propagates to the caller.
    val result = ResultDeferred(
        async(Dispatchers.IO + Dispatchers.IO, block = RequestCall(path, RequestOptions(3), null, 4))
    ).await() as ErrorDetailResult
    val lang = MMKV.defaultMMKV().decodeString("app_language", "en")
    // 按当前语言生成 错误码 -> 错误信息 的映射，未知语言用英文
    val map = result.error_list.associate {
        Pair(
            it.code, when (lang) {
                "zh-TW" -> it.err_msg_tc
                "zh-CN" -> it.err_msg_cn
                "ru" -> it.err_msg_ru
                "ko" -> it.err_msg_ko
                "ja" -> it.err_msg_ja
                "es" -> it.err_msg_es
                "ar" -> it.err_msg_ar
                else -> it.err_msg_en
            }
        )
    }
    App.instance.errorMap = map
    MMKV.defaultMMKV().encode("error_map", Gson().toJson(map))
}
