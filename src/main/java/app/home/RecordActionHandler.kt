/*
 * Per-record callback for the recent list. Case 0 launches a file job for the record once p1 is
 * true. Any other case fills a request with the access token header, a deviceId query parameter
 * and a JSON body holding the record id, kid and disk id.
 */
package app.home

import app.fade.RequestBuilder
import app.home.HomeFileJobs as FileActionCoroutine
import app.log.launchScope
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.RecordModel

class RecordActionHandler(
    private val owner: RecentFragment, private val model: RecordModel, private val caseIndex: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> if (p1 as Boolean) {
                launchScope(owner, action = FileActionCoroutine(owner, model, null, 20))
            }

            else -> {
                val headers = p1 as RequestBuilder
                headers.addHeader("accessToken", owner.mainViewModel.loginToken)
                // device!! throws if the main view model has no device.
                headers.httpUrl.addQueryParameter("deviceId", owner.mainViewModel.device!!.deviceId)

                val record_id = model.record_id
                val kid = owner.mainViewModel.kid
                val disk_id = model.disk_id
                headers.setJsonBody(Pair("record_id", record_id), Pair("kid", kid), Pair("disk_id", disk_id))
            }
        }
    }
}
