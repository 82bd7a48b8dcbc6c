package backup

import app.fade.RequestBuilder
import app.mime.ViewUtils

/**
 * The body of the WeChat backup's backupMatch call (startBackup): the destination folder, the
 * device token and the kinds of files backed up (Images, Videos, Documents, Other, as enabled); the
 * device answers the uuids of the files it already holds there.
 */
class BackupMatchParams(
    private val des: String,
    private val deviceToken: String?,
    private val types: List<String>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        ViewUtils.setJsonBody(builder, Pair("des", des), Pair("kid", deviceToken), Pair("types", types))
    }
}
