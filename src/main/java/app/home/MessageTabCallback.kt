package app.home

import app.fade.RequestHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.tencent.mmkv.MMKV

/**
 * The message centre's callbacks, by kind: 0 the back button, 1 the "all read" button (marks every
 * message read), 2 the unread-count request and 3 the mark-all-read request (the signed-in user's
 * token and the device, as the message list sends them).
 */
class MessageTabCallback(private val fragment: MessageTabFragment, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> fragment.navigator.onBackPressed()
            1 -> fragment.bindOnDestroyFragment { fragment.markAllRead(this) }
            else -> {
                val request = p1 as RequestHelper
                request.addHeader("accessToken", fragment.mainViewModel.loginToken)
                request.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device?.deviceId)
                request.urlBuilder.addQueryParameter("areaType", MMKV.defaultMMKV().decodeString("app_language", "en"))
            }
        }
    }
}
