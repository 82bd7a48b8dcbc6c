/*
 * A function object whose clickType, fixed at construction, picks one action on behalf of a
 * DeviceInfoFragment owner. The actions are going back, a refresh that local login blocks, opening
 * a screen when a flag is true, adding the login token, device id and kid to an outgoing request,
 * or building a red clickable span. Only the span cases return a value; every other case returns
 * Unit.
 */
package app.device3

import app.log.LogHelper.Companion.attachRefreshFragment
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.mime.ViewUtils
import app.span.ColoredClickableSpan
import app.efs.EfsCloseFragment as CollectionUtils
import com.dalmerix.cloud.R
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * Each instance always runs the same branch, and what arg must be depends on that branch.
 */
class ClickHandler(
    private val owner: DeviceInfoFragment,
    private val clickType: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (clickType) {
            0 -> owner.hostActivity.onBackPressed()
            1 -> {
                // In local login mode this action only shows a toast; otherwise the refresh is
                // attached with ActionHandler in mode 0.
                if (owner.mainViewModel.isLocal) {
                    LogHelper.showToastRes(R.string.login_local_fun_not_support)
                } else {
                    owner.attachRefreshFragment(null, ActionHandler(owner, null, 0))

                }
            }

            2 -> {
                // The unchecked cast throws if arg is not a Boolean, and false does nothing.
                if (arg as Boolean) owner.hostActivity.showItems(CollectionUtils.createFragment(3, false, false))
            }

            3 -> {
                val builder = arg as RequestBuilder
                // Cases 3 and 4 fill the builder the same way except for kid, which case 3 sends
                // as a JSON body and case 4 through setParams; the !! throws when no device is
                // selected.
                builder.addHeader("accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.deviceModel!!.deviceId)
                ViewUtils.setJsonBody(
                    builder, Pair("kid", owner.mainViewModel.kid)
                )
            }

            4 -> {
                val builder = arg as RequestBuilder
                builder.addHeader("accessToken", owner.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.deviceModel!!.deviceId)
                builder.setParams(Pair("kid", owner.mainViewModel.kid))
            }

            5 -> {
                return ColoredClickableSpan(owner.requireAppContext().getColor(R.color.red))
            }

            else -> {
                // Case 5 and every unlisted value build the same red span.
                return ColoredClickableSpan(owner.requireAppContext().getColor(R.color.red))
            }
        }
        return Unit
    }
}
