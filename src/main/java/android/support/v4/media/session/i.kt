package android.support.v4.media.session

import android.content.Context
import app.fade.RequestBuilder
import app.global.AppGlobals
import app.mime.loadLoginDevice
import com.tencent.mmkv.MMKV

/**
 * R8-merged base of the cloud-phone repositories (TelriBexClient(5), UpgradeClient(5)). [e] puts
 * the air-cloud service header and the login's access token and device id on a gateway proxy
 * request, as the other air-cloud request blocks do; each route block then adds its route and body.
 */
open class i(@JvmField val kind: Int) {

    fun e(builder: RequestBuilder) {
        builder.addHeader("x-service", "air-cloud")
        builder.addQuery("accessToken", MMKV.defaultMMKV().decodeString("login_token", ""))
        builder.addQuery("deviceId", loadLoginDevice()?.deviceId)
    }

    companion object {
        /** The application context (ProviderSupplier 17: the default shared preferences). */
        @JvmStatic
        val c: Context get() = AppGlobals.appContext
    }
}
