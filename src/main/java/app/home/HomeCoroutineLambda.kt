package app.home

import app.fade.RequestBuilder
import app.mime.ViewUtils

/**
 * A request body the backup start hands to its POST (R8 merged these bodies into one class by kind):
 * 6 is backupInit's, the device token and this phone's app id, so the device knows which phone
 * backs up to it.
 */
class HomeCoroutineLambda(
    private val appUuid: String?,
    private val deviceToken: String?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        ViewUtils.setJsonBody(builder, Pair("kid", deviceToken), Pair("app_uuid", appUuid))
    }
}
