/*
 * Dispatches the EFS settings screen's actions by the index fixed at construction. 0 goes back, 1
 * opens ModifyEfsPwdFragment with an empty bundle, 2 shows the fragment from
 * CollectionUtils.createFragment, and 3 starts a refresh task. Any other index treats its argument
 * as a RequestBuilder and fills in the token, the device and the body.
 */
package app.efs

import android.os.Bundle
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.device3.BranchedSuspendLambda
import app.mime.ViewUtils
import app.efs.EfsCloseFragment as CollectionUtils
import ui.Helpers

class EfsSettingClickListener(
    val fragment: EfsSettingFragment,
    val index: Int,
) : Function1<Any, Unit> {
    override fun invoke(arg: Any) {
        when (index) {
            0 -> fragment.baseActivity.onBackPressed()

            1 -> {
                val activity = fragment.baseActivity
                val bundle = Bundle()
                val navigatorFragment = ModifyEfsPwdFragment()
                navigatorFragment.setArguments(bundle)
                activity.showFragment(navigatorFragment)
            }

            2 -> {
                val target = CollectionUtils.createFragment(7, false, false)
                fragment.baseActivity.showFragment(target)
            }

            3 -> Helpers.attachRefreshFragment(fragment, null, BranchedSuspendLambda(fragment, null, 13))
            else -> {
                // The cast throws if arg is not a RequestBuilder, and device!! throws when there
                // is no device. A null kid still passes requireNoNulls, because only the Pair
                // itself is checked.
                val it: RequestBuilder = arg as RequestBuilder
                RequestHelper.addParam(it, "accessToken", fragment.mainViewModel.loginToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                it.urlBuilder.addQueryParameter("deviceId", deviceId)
                val str = fragment.mainViewModel.kid
                val builder = arrayOfNulls<Pair<String, Any?>>(1)
                builder[0] = Pair("kid", str)
                ViewUtils.setJsonBody(it, *builder.requireNoNulls())
            }
        }
    }
}
