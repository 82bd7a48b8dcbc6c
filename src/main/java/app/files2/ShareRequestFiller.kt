/*
 * Builds the request for creating a file share. It adds the access token as a parameter, then sets
 * a JSON body from the owner's shared view model, the constructor's share settings and the stored
 * app language. Instances are passed where a (RequestBuilder) -> Unit is expected, so the caller
 * runs invoke with its builder.
 */
package app.files2

import com.tencent.mmkv.MMKV
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import app.files2.FileActionsFragment as FileShareFragment
import java.util.ArrayList

class ShareRequestFiller(
    private val owner: FileShareFragment,
    private val shareName: String,
    private val hasPassword: Int,
    private val expireDays: Int,
    private val files: ArrayList<*>,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        with(owner) {
            RequestHelper.addParam(
                builder,
                "accessToken",
                sharedViewModel().accessToken
            )
            // If no device is set, this throws after the access token was added but before any
            // body is set.
            val deviceModel = sharedViewModel().device!!
            // The tag is always 1, and areaType falls back to "en" when no app_language value is
            // stored.
            val pairs = arrayOf(
                Pair(
                    "deviceId",
                    deviceModel.deviceId
                ),
                Pair("shareName", shareName),
                Pair("hasPassword", hasPassword),
                Pair("expire", expireDays),
                Pair("tag", 1),
                Pair("files", files),
                Pair(
                    "areaType",
                    MMKV.defaultMMKV()
                        .decodeString("app_language", "en")
                ),
                Pair(
                    "kid",
                    sharedViewModel().kid
                )
            )
            ViewUtils.setJsonBody(builder, *pairs)
        }
    }
}
