/*
 * Turns one integer type code, fixed at construction, into one of several callbacks for a
 * CancellationFragment, so one class can be passed wherever a (Any?) -> Any lambda is expected.
 * Only type 1 returns a useful value, a blue clickable span. Every other branch returns Unit.
 */
package app.account

import app.coroutine.CallbackCoroutine
import app.fade.UrlRequest
import app.net.http.ResponseConverter
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R

class PageClickHandler(private val owner: CancellationFragment, private val type: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (type) {
            0 -> {
                owner.hostActivity.onBackPressed()
            }
            1 -> {
                return ColoredClickableSpan(owner.requireContext().getColor(R.color.blue))
            }
            2 -> {
                val fragment = owner
                val icon = fragment.binding.ivPolicy
                icon.isSelected = !icon.isSelected
                // The OK button follows the icon's new state, so confirming is possible only while
                // the policy icon is selected.
                fragment.binding.btnOk.isEnabled = fragment.binding.ivPolicy.isSelected
            }
            3 -> {
                val fragment = owner
                fragment.launchScope(block = CallbackCoroutine(fragment, null, 6))
            }
            else -> {
                // The default branch requires p1 to be a UrlRequest; any other argument fails this
                // cast with a ClassCastException.
                val req = p1 as UrlRequest
                req.addParam("accessToken", owner.mainViewModel.loginToken)
                req.converter = ResponseConverter()
            }
        }
        return Unit
    }
}
