/*
 * Runs one of four click actions chosen by index: going back, opening a cloud file page, or
 * stamping a request with the login token and a ResponseConverter.
 */
package app.home

import android.view.View
import app.log.LogHelper
import app.net.http.ResponseConverter
import app.log.LogHelper.Companion.attachRefreshFragment

class ActionClickHandler(val owner: RegisterFragment, val index: Int) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (index) {
            0 -> {
                value as View
                owner.hostActivity.onBackPressed()
            }
            1 -> {
                value as View
                owner.attachRefreshFragment(null, CloudFileFragment(owner, null, 1))
            }
            2 -> {
                // Index 2 and every index above it share this body and differ only in the expected
                // request type, so a value of any other type throws ClassCastException.
                val request: a5.a = value as a5.d_2
                a5.a.d(request, "accessToken", owner.mainViewModel.loginToken)
                request.b = ResponseConverter()
            }
            else -> {
                val request: a5.a = value as a5.b_2
                a5.a.d(request, "accessToken", owner.mainViewModel.loginToken)
                request.b = ResponseConverter()
            }
        }
    }
}
