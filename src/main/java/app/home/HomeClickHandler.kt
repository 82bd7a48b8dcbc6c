/*
 * Runs one of five click or request callbacks for its owning page, chosen by caseId, and casts the
 * input to the type that case expects. A wrong input type throws ClassCastException at that cast.
 * Case 1 passes a new handler with caseId 3 as the dialog's result callback, so case 3 is reached
 * with a Boolean and launches its coroutine only when that Boolean is true. The else branch covers
 * every caseId other than 0 to 3 and decorates an outgoing request.
 */
package app.home

import android.view.View
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.device3.BranchedSuspendLambda
import app.files2.BaseFragment as BaseFileFragment
import app.mime.ViewUtils
import app.log.LogHelper as CoroutineUtils
import app.log.LogHelper.Companion.setupRefresh as attachRefreshFragment
import app.home.RecentFragment as SpaceFragment

class HomeClickHandler(
    private val owner: SpaceFragment,
    private val caseId: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when(caseId) {
            0 -> {
                input as View
                owner.hostActivity.onBackPressed()
            }
            1 -> {
                input as View
                BaseFileFragment.showLaterTipDialog(
                    owner,
                    R.string.home_recent_clear_tip,
                    null,
                    null,
                    HomeClickHandler(owner, 3),
                    30
                )
            }
            2 -> {
                val refreshLayout = input as PageRefreshLayout
                refreshLayout.attachRefreshFragment(block = app.coroutines.ScreenJobs(owner, refreshLayout, null, 22))
            }
            3 -> {
                if (input as Boolean) {
                    CoroutineUtils.launch(owner, null, BranchedSuspendLambda(owner, null, 24), 7)
                }
            }
            else -> {
                input as RequestBuilder
                // Token, device id and device token are read from the shared main view model at
                // the moment the request is built.
                RequestHelper.setParams(
                    input,
                    "accessToken",
                    owner.mainViewModel.loginToken
                )
                // Throws NullPointerException if no device is set on the view model.
                val deviceId = owner.mainViewModel.device!!.deviceId
                input.urlBuilder.addQueryParameter("deviceId", deviceId)

                ViewUtils.setJsonBody(
                    input,
                    Pair("kid", owner.mainViewModel.deviceToken)
                )
            }
        }
    }

}
