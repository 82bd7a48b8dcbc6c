/*
 * A single callback class whose fixed index picks both the behaviour and the type its input is
 * cast to. A View arrives for clicks, a Boolean for a dialog result, a RequestBuilder when a
 * request is filled in, and a MatchResult when a span is built. The click branches reload through
 * attachRefreshFragment with a StorageLoadCoroutine, open a popup of PopupClickListener items, or
 * act on the list's checked option. The request branches add the access token, device id and kid
 * from the fragment's main view model.
 */
package app.storage

import android.widget.ImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.account.DialogDismissListener
import app.fade.RequestBuilder
import app.files2.BaseFragment as BaseFileFragment
import app.log.LogHelper
import app.mime.setJsonBody
import app.mime.setOnClickAction
import app.span.ColoredClickableSpan
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.log.LogHelper.Companion.attachRefreshFragment
import app.storage.StorageExceptionFragment as AlbumDetailFragment
import app.fade.setQueryParameter
import com.drake.brv.utils.getBindingAdapter

class StorageActionListener(
    private val fragment: AlbumDetailFragment,
    private val index: Int,
) : Function1<@ParameterName(name = "data") Any?, @ParameterName(name = "_return") Any?> {
    /**
     * The argument is cast to the type its index expects, so any other type throws
     * ClassCastException; indexes 6 to 8 return a span and every other index returns Unit.
     */
    override fun invoke(any: Any?): Any? {
        when (index) {
            0 -> {
                val it = any as View
                fragment.attachRefreshFragment(null, StorageLoadCoroutine(fragment, null, 1))
            }
            1 -> {
                val it = any as View
                // The popup view is inflated without a parent, so its size comes from the
                // WRAP_CONTENT values given to PopupWindow; the final true makes the window
                // focusable.
                val rootView = LayoutInflater.from(fragment.requireAppContext())
                    .inflate(R.layout.popup_storage_exception, null)
                val popupWindow =
                    PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                val switchView = rootView.findViewById<View>(R.id.tv_switch)
                // Each item gets its own PopupClickListener holding this popup, so tapping either
                // one dismisses it before acting; tv_switch maps to index 0 and tv_logout to index
                // 1.
                switchView.setOnClickAction(PopupClickListener(popupWindow, fragment, 0))

                val logoutView = rootView.findViewById<View>(R.id.tv_logout)
                logoutView.setOnClickAction(PopupClickListener(popupWindow, fragment, 1))

                // The y offset converts 3dp to pixels, rounded to the nearest pixel: at density
                // 2.0 it is 3*2+0.5 = 6.5, truncated to 6, and at 2.75 it is 8.75, giving 8.
                // Gravity.END aligns the popup to the anchor's end edge.
                popupWindow.isOutsideTouchable = true
                popupWindow.showAsDropDown(
                    fragment.binding!!.emptyState.ivRight as ImageView,
                    0,
                    (3.0f * fragment.requireAppContext().resources.displayMetrics.density + 0.5f).toInt(),
                    Gravity.END
                )
            }
            2 -> {
                val it = any as View
                val adapter = fragment.binding!!.listView.getBindingAdapter()
                // Nothing happens when no item is checked. Only the first checked position is
                // read, and positions other than 0, 1 and 2 fall through with no action.
                if (adapter.checkedPosition.isNotEmpty()) {
                    when (adapter.checkedPosition[0]) {
                        0 -> {
                            // The tip dialog receives a StorageActionListener with index 3 as its
                            // callback, and that branch casts its input to Boolean.
                            BaseFileFragment.showLaterTipDialog(
                                fragment,
                                R.string.storage_exception_recover_tip,
                                R.string.storage_exception_recover,
                                null,
                                StorageActionListener(fragment, 3),
                                28
                            )
                        }
                        1 -> {
                            CustomDialog.show(StorageDialogBinder(fragment, 1)).setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                        }
                        2 -> {
                            // Unlike position 1, this dialog also registers DialogDismissListener
                            // with index 4 for its lifecycle callbacks.
                            CustomDialog.show(StorageDialogBinder(fragment, 0))
                                .setDialogLifecycleCallback(DialogDismissListener(fragment, 4))
                                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                        }
                    }
                }
            }
            3 -> {
                val result = any as Boolean
                // Only a true result logs the shutdown event and then starts a reload with
                // StorageLoadCoroutine index 2; false does nothing.
                if (result) {
                    fragment.trackEvent("event_device_shutdown", null)
                    fragment.attachRefreshFragment(null, StorageLoadCoroutine(fragment, null, 2))
                }
            }
            4 -> {
                val it = any as RequestBuilder
                // This branch sets the routing headers and adds the token and device id as URL
                // query parameters. It sends kid plus areaType as a JSON body, and areaType falls
                // back to "en" when MMKV holds no app_language value.
                it.addHeader("x-service", "air-storage")
                it.addHeader("x-route", "/aircloud/v1/storage/list")
                it.httpUrl.addQueryParameter(
                    "accessToken",
                    fragment.getMainViewModel().accessToken
                ) // 设置URL参数
                it.httpUrl.addQueryParameter("deviceId", fragment.getMainViewModel().deviceInfo?.deviceId)
                it.setJsonBody(
                    "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en"),
                    "kid" to fragment.getMainViewModel().kid,
                )
            }
            5 -> {
                val it = any as RequestBuilder
                it.addHeader("x-service", "air-storage")
                // This branch uses the same headers and query parameters as index 4 but a
                // different route, and its JSON body carries only kid. deviceInfo is dereferenced
                // with !!, so a null deviceInfo throws here.
                it.addHeader("x-route", "/aircloud/v1/storage/deviceStatus")
                it.httpUrl.addQueryParameter(
                    "accessToken",
                    fragment.getMainViewModel().accessToken
                ) // 设置URL参数
                it.httpUrl.addQueryParameter("deviceId", fragment.getMainViewModel().deviceInfo!!.deviceId)
                it.setJsonBody(
                    "kid" to fragment.getMainViewModel().kid,
                )
            }
            6 -> {
                val it = any as MatchResult
                // Indexes 6, 7 and 8 each build a new ColoredClickableSpan in R.color.red and
                // return it instead of Unit.
                return ColoredClickableSpan(fragment.requireAppContext().getColor(R.color.red))
            }
            7 -> {
                val it = any as MatchResult
                return ColoredClickableSpan(fragment.requireAppContext().getColor(R.color.red))
            }
            8 -> {
                val it = any as MatchResult
                return ColoredClickableSpan(fragment.requireAppContext().getColor(R.color.red))
            }
            9 -> {
                val it = any as RequestBuilder
                // Here the token goes through setQueryParameter while deviceId is added on
                // httpUrl, and kid is set with setParams rather than as a JSON body. The else
                // branch does the same for any index not matched above.
                it.setQueryParameter(
                    "accessToken",
                    fragment.getMainViewModel().accessToken
                ) // 设置URL参数
                it.httpUrl.addQueryParameter("deviceId", fragment.getMainViewModel().deviceInfo!!.deviceId)
                it.setParams(
                    "kid" to fragment.getMainViewModel().kid,
                )
            }
            else -> {
                val it = any as RequestBuilder
                it.setQueryParameter(
                    "accessToken",
                    fragment.getMainViewModel().accessToken
                ) // 设置URL参数
                it.httpUrl.addQueryParameter("deviceId", fragment.getMainViewModel().deviceInfo!!.deviceId)
                it.setParams(
                    "kid" to fragment.getMainViewModel().kid,
                )
            }
        }
        return Unit
    }
}
