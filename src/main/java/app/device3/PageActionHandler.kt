/*
 * Runs actions for a BaseFragment, picked by kind: going back, starting a device status request,
 * showing a list of items, or filling a RequestBuilder with tokens, the device id and body fields.
 * Kind 6 and any higher kind turn a regex match into a red ColoredClickableSpan and return it.
 * Every other kind returns Unit.
 */
package app.device3

import app.files2.BaseFragment
import app.log.LogHelper.Companion.attachRefreshFragment
import android.view.View
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.fade.RequestHelper
import app.log.LogHelper
import app.fade.RequestBuilder
import app.span.ColoredClickableSpan
import app.efs.EfsCloseFragment as CollectionUtils
import app.log.LogHelper.Companion.attachRefreshFragment

class PageActionHandler(val page: BaseFragment, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                value as View
                page.hostActivity.onBackPressed()
            }
            1 -> {
                value as View
                val fragment = page
                // A true lastLoginType blocks the action with a toast; otherwise
                // DeviceStatusCoroutine is attached through attachRefreshFragment.
                if (fragment.mainViewModel.lastLoginType) {
                    LogHelper.showToastRes(R.string.login_local_fun_not_support)
                    return Unit
                }

                fragment.attachRefreshFragment(null, DeviceStatusCoroutine(fragment, null, 0))
            }
            2 -> {
                // Items are shown only for true; false does nothing.
                if ((value as Boolean)) {
                    page.hostActivity.showItems(CollectionUtils.buildItems(3, false, false))
                }
            }
            3 -> {
                val builder = value as RequestBuilder
                val fragment = page
                // Kind 3 sends loginToken as a request param, while kind 4 sends accessToken as a
                // query parameter. Both need a selected device, because a null device throws at
                // the !! cast.
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.getMainViewModel().device!!.deviceId)
                app.mime.ViewUtils.setJsonBody(builder, *arrayOf(Pair("kid", fragment.mainViewModel.deviceToken)))
            }
            4 -> {
                val builder = value as RequestBuilder

                // Fixed x-service and x-route header values are set alongside the query parameters
                // and the kid body.
                builder.setHeader("x-service", "lprocd")
                builder.setHeader("x-route", "/pcnas/info")

                builder.urlBuilder.addQueryParameter(
                    "accessToken",
                    page.getMainViewModel().accessToken
                )
                builder.urlBuilder.addQueryParameter(
                    "deviceId",
                    page.getMainViewModel().device!!.deviceId
                )

                app.mime.ViewUtils.setJsonBody(builder, *arrayOf(Pair("kid", page.mainViewModel.deviceToken)))
            }
            5 -> {
                val builder = value as RequestBuilder
                // The locale is read from the MMKV default store under app_language and falls back
                // to "en" when nothing is stored.
                app.mime.ViewUtils.setJsonBody(
                    builder,
                    *arrayOf(
                        Pair("kid", page.getMainViewModel().kid),
                        Pair("locale", MMKV.defaultMMKV().decodeString("app_language", "en"))
                    )
                )
            }
            6 -> {
                value as MatchResult
                // The match itself is not read; each call returns a new span in the app's red
                // colour.
                return ColoredClickableSpan(page.requireAppContext().getColor(R.color.red), null, null, 6)
            }
            else -> {
                value as MatchResult
                return ColoredClickableSpan(page.requireAppContext().getColor(R.color.red), null, null, 6)
            }
        }

        return Unit
    }
}
