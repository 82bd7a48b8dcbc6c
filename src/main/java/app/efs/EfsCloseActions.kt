/*
 * Provides the close screen's callbacks as one Function1 that picks its behaviour from kind. Kinds
 * 0 and 1 return red clickable spans for highlighted text. Kind 2 handles the confirm tap by
 * logging an event and starting the reset task. Any other kind fills in a request before it is
 * sent. The fragment is held so each branch can read its context and view model when invoked.
 */
package app.efs

import app.log.LogHelper.Companion.attachRefreshFragment
import android.graphics.Typeface
import app.device3.BranchedSuspendLambda
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper
import app.mime.ViewUtils
import app.span.ColoredClickableSpan
import com.dalmerix.cloud.R

class EfsCloseActions(fragment: EfsCloseFragment, actionIndex: Int) :
    Function1<Any?, Any?> {

    val fragment: EfsCloseFragment = fragment

    // Selects which of the fragment's actions this instance performs
    val kind: Int = actionIndex

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return ColoredClickableSpan(this.fragment.requireContext().getColor(R.color.red))
            }

            1 -> {
                return ColoredClickableSpan(
                    this.fragment.requireContext().getColor(R.color.red),
                    Typeface.defaultFromStyle(1)
                )
            }

            2 -> {
                this.fragment.trackEvent("event_function_safe_reset", null)
                fragment.attachRefreshFragment(null, BranchedSuspendLambda(fragment, null, 11))
                return Unit
            }

            else -> {
                val requestBuilder = arg as RequestBuilder
                RequestHelper.addParam(
                    requestBuilder,
                    "accessToken",
                    this.fragment.getMainViewModel().accessToken
                )
                // Throws if the view model holds no device.
                val s = this.fragment.getMainViewModel().device!!.deviceId
                requestBuilder.urlBuilder.addQueryParameter("deviceId", s)
                val kid = this.fragment.getMainViewModel().kid
                ViewUtils.setJsonBody(requestBuilder, Pair("kid", kid))
                return Unit
            }
        }
    }
}
