/*
 * Handles three actions on the local user manager screen, chosen by kind: 0 goes back, 1 opens a
 * user screen for result code 1000, and any other kind adds the device token as "kid".
 */
package app.device3

import app.fade.RequestBuilder

class ViewActionHandler(val owner: LocalUserManagerFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                owner.navigator.onBackPressed()
            }
            1 -> {
                owner.startForResult(UserFragmentFactory.newInstance(null, null, 3), 1000)
            }
            else -> {
                val builder = p1 as RequestBuilder
        builder.setParams(Pair("kid", owner.mainViewModel.deviceToken))
    }
        }
    }
}
