package app.storage

import app.fade.RequestBuilder
import app.mime.loadLoginDevice
import app.mime.setJsonBody
import com.tencent.mmkv.MMKV

/**
 * Device API calls of the storage screens (disk list, SMART state, health check): [authPost] and
 * [authGet] build a request for an air-cloud route through the gateway proxy, signed with the saved
 * login token, device and device token as the other request blocks sign theirs; [http] sends it and
 * converts the answer.
 */
object HttpHelpers {

    fun authPost(route: String): RequestBuilder = RequestBuilder().apply {
        setPath("/gateway/api/v2/proxy")
        method = 5
        setHeader("x-service", "air-cloud")
        setHeader("x-route", route)
        addQuery("accessToken", MMKV.defaultMMKV().decodeString("login_token", ""))
        addQuery("deviceId", loadLoginDevice()?.deviceId)
        setJsonBody("kid" to MMKV.defaultMMKV().decodeString("device_token", ""))
    }

    // The proxy takes every routed call as a POST, reads included.
    fun authGet(route: String): RequestBuilder = authPost(route)

    inline fun <reified T> http(request: RequestBuilder): T = request.execute()
}
