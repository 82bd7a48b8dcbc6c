/*
 * Acts on one recent record for HomeFragment. Kind 0 receives the hide-confirmation result and,
 * only when it is true, starts HomeFileJobs kind 12 through attachRefreshFragment. Any other kind
 * sets up the request with the access token, the device id and a JSON body naming the record.
 */
package app.home

import app.home.HomeFileJobs as FileActionCoroutine
import app.log.LogHelper
import app.mime.ViewUtils
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.RecordModel
import app.log.LogHelper.Companion.attachRefreshFragment

internal class RecordActionHandler2(
    private val fragment: HomeFragment,
    private val record: RecordModel,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val confirmed = value as Boolean
                if (confirmed) {
                    fragment.attachRefreshFragment(null, FileActionCoroutine(fragment, record, null, 12))
                }
            }

            else -> {
                val request = value as RequestBuilder
                val builder = request
                builder.addHeader("accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.appViewModel().device!!.deviceId)
                // The JSON body carries record_id and disk_id from the record, plus kid from
                // appViewModel.
                ViewUtils.setJsonBody(
                    builder,
                    Pair("record_id", record.record_id),
                    Pair("kid", fragment.appViewModel().kid),
                    Pair("disk_id", record.disk_id)
                )
            }
        }
    }
}
