/*
 * Handles the user info screen's clicks, request setup and text spans, picking the behaviour by
 * kind. Kind 0 navigates back. Kind 1 opens a custom dialog. Kind 2 adds the login token, device
 * id and user id to an outgoing request. Kinds 3 and above turn a regex match into a red clickable
 * span. Only the span kinds return a value; the rest return Unit.
 */
package app.device3

import android.view.View
import app.account.DialogBinder
import app.account.DialogDismissListener
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.span.ColoredClickableSpan
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import kotlin.Pair
import kotlin.text.MatchResult

/** The user screen's handler under the name the screen builds it by. */
typealias UserInfoClick = DeviceDialogActions

class DeviceDialogActions(
    val owner: UserInfoFragment,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val d = arg as View
                owner.navigator.onBackPressed()

            }

            1 -> {
                val view = arg as View
                // Dismissal is reported through DialogDismissListener kind 15; the mask colour
                // comes from resources.
                CustomDialog.show(DialogBinder(owner, false, 25))
                    .setDialogLifecycleCallback(DialogDismissListener(owner, 15))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
            }

            2 -> {
                val builder = arg as RequestBuilder
                // The access token is taken from the shared view model each time a request is
                // built, so a changed login token is used on the next request.
                RequestHelper.putParam(
                    builder,
                    "accessToken",
                    owner.mainViewModel.loginToken
                )
                // The !! throws a NullPointerException if no device is selected in the view model.
                // The request is then never built.
                val deviceId = owner.mainViewModel.device!!.deviceId
                // The device id goes into the URL query, while the token and user id go in as
                // request parameters.
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)

                val userId = owner.userInfo.userId
                builder.setParams(Pair("cloud_user_id", userId))

            }

            3 -> {
                val arg = arg as MatchResult
                // Every match gets a fresh span in the same red colour, so the span object is
                // never shared between matches.
                return ColoredClickableSpan(
                    owner.requireAppContext().getColor(R.color.red),
                    null,
                    null,
                    6
                )
            }

            else -> {
                val arg = arg as MatchResult
                return ColoredClickableSpan(
                    owner.requireAppContext().getColor(R.color.red),
                    null,
                    null,
                    6
                )
            }


        }
        return Unit


    }


}
