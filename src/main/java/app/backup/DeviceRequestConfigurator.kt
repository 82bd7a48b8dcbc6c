/*
 * Fills in an outgoing request for MainFragment, or in mode 0 reacts to a Boolean, with mode
 * choosing which request. Each non-zero mode casts the argument to RequestBuilder, so a wrong
 * argument type throws ClassCastException, and reads its values from host.mainViewModel at call
 * time. Modes 1, 4, 7 and 12 share one signed pattern: appId and a seconds timestamp as
 * parameters, a JSON body, then an X-API-SIGN header from SignatureUtil.getSsigV2 over a seconds
 * value and the exact body text. Other modes set parameters, query values, routing headers or a
 * JSON body built by ViewUtils.setJsonBody.
 */
package app.backup

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.fade.putParam
import upgrade.UpgradeActions
import app.log.LogHelper
import app.mime.ViewUtils
import app.net.http.EmptyRequestBody
import app.sign.SignatureUtil
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * MainFragment 的请求配置回调，按 mode 选择配置内容；mode 0 处理布尔结果
 */
class DeviceRequestConfigurator(
    val host: MainFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?): Unit {
        when (mode) {
            0 -> {
                val booleanValue = arg as Boolean
                // True runs ErrorTextCallback(host, null, 9) through LogHelper.launchScope with
                // UpgradeFailureHandler(true, null, host) as logger, which when invoked shows the
                // ota_fail toast and, having no firmware version, calls
                // host.checkFirmwareVersion(). False calls onForcedUpgradeDeclined with 15 when
                // local and 14 otherwise.
                if (booleanValue) {
                    LogHelper.launchScope(host, null, ErrorTextCallback(host, null, 9), 7).logger = UpgradeFailureHandler(true, null, host)
                } else if (host.mainViewModel.isLocal) {
                    UpgradeActions.onForcedUpgradeDeclined(host, null, 15)
                } else {
                    UpgradeActions.onForcedUpgradeDeclined(host, null, 14)
                }
            }
            1 -> {
                val it = arg as RequestBuilder
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                // Milliseconds divided by 1000 give whole seconds, truncated: a clock reading of
                // 1,234,567 ms sends timestamp 1234.
                val timestamp = System.currentTimeMillis()
                val timestampInConfig = 1000L
                it.putParam(timestamp / timestampInConfig, "timestamp")
                val verifyJson = JSONObject()
                // Language comes from the default MMKV store under app_language, falling back to
                // en when unset.
                verifyJson.put("languageIso", MMKV.defaultMMKV().decodeString("app_language", "en"))
                verifyJson.put("productId", "ANDROID01")
                val context = host.requireContext()
                var appVersion = ""
                // Version stays an empty string when versionName is null or the package lookup
                // throws, so the body always carries a version key.
                try {
                    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (versionName != null) {
                        appVersion = versionName
                    }
                } catch (e: Exception) {
                    println("xxx getVersionName error " + e.message)
                }
                verifyJson.put("version", appVersion)
                verifyJson.put("mac", "00:00:5e:00:53:01")
                it.setJsonBody(verifyJson)
                // jStr is taken after the last put, so the signature covers exactly the fields
                // written above; a field added after this line would not be signed.
                val jStr = verifyJson.toString()
                val kid = System.currentTimeMillis() / timestampInConfig
                val signStr = SignatureUtil.getSsigV2(kid, jStr)
                it.addHeader("X-API-SIGN", signStr)
            }
            2 -> {
                val it = arg as RequestBuilder
                val finishId = host.mainViewModel.profile?.userId
                val deviceInfo = host.mainViewModel.device
                val alias = if (deviceInfo != null) deviceInfo.deviceId else null
                val currentTime = Pair("deviceId", alias)
                val langIso = host.mainViewModel.device?.deviceType
                val port = host.mainViewModel.accessToken
                // With no device, deviceId and deviceType are null, as is userId with no profile;
                // the request body is set to EmptyRequestBody.
                it.setParams(currentTime, Pair("deviceType", langIso), Pair("ak", port), Pair("userId", finishId))
                it.body = EmptyRequestBody()
            }
            3 -> {
                val it = arg as RequestBuilder
                // The access token parameter is added only when not local; deviceId, language and
                // kid are added in either case.
                if (!host.mainViewModel.isLocal) {
                    RequestHelper.addParam(it, "accessToken", host.mainViewModel.accessToken)
                }
                val finishId = host.mainViewModel.device
                val alias = if (finishId != null) finishId.deviceId else null
                RequestHelper.addParam(it, "deviceId", alias)
                val languageIso = MMKV.defaultMMKV().decodeString("app_language", "en")
                val locatedFile = host.mainViewModel.kid
                it.setParams(Pair("language", languageIso), Pair("kid", locatedFile))
            }
            4 -> {
                val it = arg as RequestBuilder
                val verifyJson = JSONObject()
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis()
                val timestampInConfig = 1000L
                it.putParam(timestamp / timestampInConfig, "timestamp")
                verifyJson.put("proCode", "ANDROID01")
                val context = host.requireContext()
                var appVersion = ""
                try {
                    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    if (versionName != null) {
                        appVersion = versionName
                    }
                } catch (e: Exception) {
                    println("xxx getVersionName error " + e.message)
                }
                verifyJson.put("version", appVersion)
                it.setJsonBody(verifyJson)
                val jStr = verifyJson.toString()
                val kid = System.currentTimeMillis() / timestampInConfig
                val signStr = SignatureUtil.getSsigV2(kid, jStr)
                it.addHeader("X-API-SIGN", signStr)
            }
            5 -> {
                val it = arg as RequestBuilder
                it.addHeader("x-service", "upgrade")
                it.addHeader("x-route", "/upgrade/fw/version")
                val langIso = host.mainViewModel.accessToken
                it.httpUrl.addQueryParameter("accessToken", langIso)
                val initialId = host.mainViewModel.device
                // Mode 5 needs a device: a null device throws NullPointerException at !!, after
                // the two headers and the accessToken query value are already on the builder.
                val deviceId = initialId!!.deviceId
                it.httpUrl.addQueryParameter("deviceId", deviceId)
                val passwordChangeArgs = host.mainViewModel.kid
                // Language is sent as the fixed string 1 here, not the MMKV value used by mode 3.
                it.setParams(Pair("language", "1"), Pair("kid", passwordChangeArgs))
            }
            6 -> {
                val it = arg as RequestBuilder
                val finishId = host.mainViewModel.device
                // bc is the device serial, null when there is no device.
                it.setParams(Pair("bc", finishId?.sn))
            }
            7 -> {
                val it = arg as RequestBuilder
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis()
                val timestampInConfig = 1000L
                it.putParam(timestamp / timestampInConfig, "timestamp")
                val verifyJson = JSONObject()
                val finishId = host.mainViewModel.device
                // Android's JSONObject.put with a null value removes the key, so without a device
                // or alias both the body and the signed text are an empty object.
                verifyJson.put("alias", finishId?.alias)
                it.setJsonBody(verifyJson)
                val jStr = verifyJson.toString()
                val kid = System.currentTimeMillis() / timestampInConfig
                val signStr = SignatureUtil.getSsigV2(kid, jStr)
                it.addHeader("X-API-SIGN", signStr)
            }
            8 -> {
                val it = arg as RequestBuilder
                val langIso = host.mainViewModel.accessToken
                RequestHelper.addParam(it, "accessToken", langIso)
                val finishId = host.mainViewModel.device
                // As in mode 5, a null device throws here, after accessToken has been added.
                val deviceId = finishId!!.deviceId
                it.httpUrl.addQueryParameter("deviceId", deviceId)
                val locatedFile = host.mainViewModel.kid
                ViewUtils.setJsonBody(it, Pair("kid", locatedFile))
            }
            9 -> {
                val it = arg as RequestBuilder
                it.addHeader("x-service", "air-cloud")
                it.addHeader("x-route", "/aircloud/v1/plug/backup/list")
                val langIso = host.mainViewModel.accessToken
                it.httpUrl.addQueryParameter("accessToken", langIso)
                val initialId = host.mainViewModel.device
                val deviceId = initialId!!.deviceId
                it.httpUrl.addQueryParameter("deviceId", deviceId)
                val locatedFile = host.mainViewModel.kid
                // Fixed paging: first page, up to 1000 entries, status 3.
                ViewUtils.setJsonBody(it, Pair("kid", locatedFile), Pair("page", 1), Pair("page_size", 1000), Pair("status", 3))
            }
            10 -> {
                val it = arg as RequestBuilder
                val username = host.mainViewModel.localUser
                // user_id prefers the local user's transfer_user_id and falls back to the login
                // user's username; it is null when neither is available.
                var usernameStr = username?.transfer_user_id
                if (usernameStr == null) {
                    val loginUser = host.mainViewModel.loginUser
                    usernameStr = loginUser?.username
                }
                val currentTime = Pair("user_id", usernameStr)
                val deviceInfo = host.mainViewModel.device
                ViewUtils.setJsonBody(it, currentTime, Pair("device_id", deviceInfo?.deviceId))
            }
            11 -> {
                val it = arg as RequestBuilder
                val finishId = host.mainViewModel.device
                val deviceId = finishId?.deviceId
                val currentTime = Pair("deviceId", deviceId)
                val langIso = host.mainViewModel.device?.deviceType
                val port = host.mainViewModel.accessToken
                ViewUtils.setJsonBody(it, currentTime, Pair("deviceType", langIso), Pair("ak", port))
            }
            12 -> {
                val it = arg as RequestBuilder
                val verifyJson = JSONObject()
                RequestHelper.addParam(it, "appId", "YOUR_APP_ID")
                val timestamp = System.currentTimeMillis()
                val timestampInConfig = 1000L
                it.putParam(timestamp / timestampInConfig, "timestamp")
                val finishId = host.mainViewModel.device
                verifyJson.put("deviceId", finishId?.deviceId)
                val deviceInfo = host.mainViewModel.device
                verifyJson.put("deviceType", deviceInfo?.deviceType)
                // The body's kid key carries mainViewModel.kid, while the local kid below is the
                // seconds value passed to the signer; null device fields drop out of the body as
                // in mode 7.
                val langIso = host.mainViewModel.kid
                verifyJson.put("kid", langIso)
                it.setJsonBody(verifyJson)
                val jStr = verifyJson.toString()
                val kid = System.currentTimeMillis() / timestampInConfig
                val signStr = SignatureUtil.getSsigV2(kid, jStr)
                it.addHeader("X-API-SIGN", signStr)
            }
            else -> {
                // Any mode not listed above, including negative values, sends a body holding only
                // the access token as ak.
                val it = arg as RequestBuilder
                val port = host.mainViewModel.accessToken
                ViewUtils.setJsonBody(it, Pair("ak", port))
            }
        }
    }

}
