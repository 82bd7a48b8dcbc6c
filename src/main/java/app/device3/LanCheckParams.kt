package app.device3

import app.fade.RequestBuilder
import app.mime.ViewUtils

/**
 * The body of the LAN check's backupInit call (LanCheckCoroutine: RequestParams(uuid, 7, owner)):
 * the device token and the app's id, so the device answers this phone on its LAN address.
 */
class RequestParams(
    private val uuid: String?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val owner: NetworkDetectFragment
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        ViewUtils.setJsonBody(builder, Pair("kid", owner.mainViewModel.kid), Pair("app_uuid", uuid))
    }
}
