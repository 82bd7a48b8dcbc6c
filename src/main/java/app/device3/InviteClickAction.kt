/*
 * Handles the user-manager screen's clicks and request setup, chosen by kind. Kind 0 goes back,
 * and kinds 1 and 2 log the same invite event and start InviteRequestTask through
 * attachRefreshFragment. Kind 3 and every other value fill a RequestBuilder with the device id and
 * type plus the login token.
 */
package app.device3

import android.view.View
import app.log.LogHelper.Companion.attachRefreshFragment
import app.fade.RequestBuilder

class InviteClickAction(
    val owner: UserManagerFragment,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val fragment = owner
        when (kind) {
            0 -> {
                val it = p1 as View
                fragment.hostActivity.onBackPressed()
            }
            1 -> {
                val it = p1 as View
                fragment.trackEvent("event_user_invite", null)
                fragment.attachRefreshFragment(null, InviteRequestTask(fragment, null, 0))
            }
            2 -> {
                val it = p1 as View
                fragment.trackEvent("event_user_invite", null)
                fragment.attachRefreshFragment(null, InviteRequestTask(fragment, null, 0))
            }
            // Kind 3 also sends an empty userName, which the other branch leaves out. Both
            // branches read deviceModel!!, so a null device model throws NullPointerException
            // here.
            3 -> {
                (p1 as RequestBuilder).setParams("deviceId" to fragment.mainViewModel.deviceModel!!.deviceId,
                    "deviceType" to fragment.mainViewModel.deviceModel!!.deviceType,
                    "userName" to "",
                    "ak" to fragment.mainViewModel.loginToken)
            }
            else -> {
                (p1 as RequestBuilder).setParams("deviceId" to fragment.mainViewModel.deviceModel!!.deviceId,
                    "deviceType" to fragment.mainViewModel.deviceModel!!.deviceType,
                    "ak" to fragment.mainViewModel.loginToken)
            }
        }
    }
}
