/*
 * The argument and return value depend on actionId. Ids 3, 4 and 5 return a ColoredClickableSpan.
 * Ids 7, 8 and any other id above 6 write headers, a query parameter and a JSON body into the
 * RequestBuilder passed in. The remaining ids act on the fragment's screen and return Unit.
 */
package app.device3

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.appcompat.widget.AppCompatImageView
import app.fade.RequestBuilder
import app.mime.setJsonBody
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R

// Click, span and request callbacks of the samba screen, selected by index
class ClickAction(val fragment: SambaFragment, val actionId: Int) :
    Function1<Any, Any> {

    /**
     * The argument is ignored for ids 0 to 6; from 7 upward it must be a RequestBuilder, or the
     * cast throws ClassCastException.
     */
    override fun invoke(p1: Any): Any {
        when (actionId) {
            0 -> fragment.hostActivity.onBackPressed()

            // The editPwd flag is passed in the arguments Bundle, and the result comes back under
            // request code 1001.
            1 -> fragment.startForResult(SambaPasswordFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("editPwd", true)
                }
            }, 1001)

            2 -> {
                val view = fragment.binding.eyeIcon as AppCompatImageView
                // The icon's selected state doubles as the visibility flag: selected shows the
                // password as plain text, unselected masks it, so each tap flips both.
                view.isSelected = !view.isSelected
                if ((fragment.binding.eyeIcon as AppCompatImageView).isSelected) {
                    fragment.binding.passwordText.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    fragment.binding.passwordText.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }

            3 -> {
                return ColoredClickableSpan(
                    fragment.requireContext().getColor(R.color.black),
                    Typeface.defaultFromStyle(Typeface.BOLD)
                )
            }

            4 -> {
                return ColoredClickableSpan(fragment.requireContext().getColor(R.color.black),
                    Typeface.defaultFromStyle(Typeface.BOLD)
                )
            }

            5 -> {
                // Clicking this span runs a new ClickAction with id 6, the clipboard copy below.
                return ColoredClickableSpan(fragment.requireContext().getColor(R.color.blue), onClickAction =
                ClickAction(
                    fragment, 6
                )
                )
            }

            6 -> fragment.copyToClipboard("net use * /del /y", CommandAction(5))

            7 -> {
                val request = p1 as RequestBuilder
                request.setHeader("accessToken", fragment.mainViewModel.accessToken)
                // deviceModel and profile must both be non-null here; the !! assertions throw
                // NullPointerException otherwise.
                request.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.deviceModel!!.deviceId)
                request.setJsonBody("username" to fragment.mainViewModel.profile!!.phone,
                    "pwd" to fragment.password, "status" to 0, "kid" to fragment.mainViewModel.kid
                )
            }

            8 -> {
                val request = p1 as RequestBuilder
                request.setHeader("accessToken", fragment.mainViewModel.accessToken)
                request.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.deviceModel!!.deviceId)
                // Same request as id 7, except status is 1 instead of 0.
                request.setJsonBody("username" to fragment.mainViewModel.profile!!.phone,
                    "pwd" to fragment.password, "status" to 1, "kid" to fragment.mainViewModel.kid
                )
            }

            else -> {
                val request = p1 as RequestBuilder
                request.setHeader("accessToken", fragment.mainViewModel.accessToken)
                request.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.deviceModel!!.deviceId)
                // Any unmatched id sends only kid in the body, with the same header and deviceId
                // query.
                request.setJsonBody("kid" to fragment.mainViewModel.kid)
            }
        }
        // Reached by every branch except 3, 4 and 5, which return their span early.
        return Unit
    }

}
