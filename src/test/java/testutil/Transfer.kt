package testutil

import com.dalmerix.cloud.nativeapi.NativeApis
import com.tencent.mmkv.MMKV
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import standin.TransferMiddleware

/**
 * The app's transfer middleware (its stand-in) on loopback at the port the app asks NativeApis for, set up for
 * this device as the main screen's init leaves it once connected. Stop it with [TransferMiddleware.stop].
 */
fun TestDevice.startTransfer(): TransferMiddleware {
    val transfer = TransferMiddleware()
    NativeApis.instance.port = transfer.start()
    val init = JSONObject().put("ip", "127.0.0.1").put("port", server.port)
        .put("kid", MMKV.defaultMMKV().decodeString("device_token")).put("device_id", device.deviceId)
    transfer.call("init", init)
    return transfer
}

/** Sends [body] to the middleware's task endpoint with [opt], as the app does; answers the reply. */
fun TransferMiddleware.call(opt: String, body: JSONObject): JSONObject {
    val request = Request.Builder().url("http://127.0.0.1:$port/middleware/transfer/v1/task?opt=$opt")
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()
    return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
}
