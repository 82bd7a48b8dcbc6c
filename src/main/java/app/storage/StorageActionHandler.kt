/*
 * Handles the storage info screen's clicks, styled text spans and detail request, one behaviour
 * per kind. Span kinds 0, 2 and 3 return blue clickable styles whose taps run kinds 7, 1 and 6,
 * which open the solution screen with bundleWithInt given 3, 1 and 2 and "status"; kinds 9, 10 and
 * above return plain red styles. Kind 4 goes back, kind 5 opens the settings sheet, and kind 8
 * fills in the storage detail request.
 */
package app.storage

import app.ext.Extensions
import kotlin.text.MatchResult as TextMatch
import app.fade.RequestBuilder
import app.span.SpanStyle
import app.storage.StorageSolutionFragment as StorageStatusFragment
import com.dalmerix.cloud.bean.getDeviceId
import com.dalmerix.cloud.bean.getUuid

import android.view.View

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import ui.bundleWithInt

class StorageActionHandler(private val owner: StorageInfoFragment, private val kind: Int) :
    Function1<Any?, Any> {
    private val hostActivity get() = owner.hostActivity
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                p1 as TextMatch
                // A tap on this span runs kind 7, which opens the solution screen with
                // bundleWithInt(3, "status").
                return SpanStyle(owner.hostContext().getColor(R.color.blue), onClick = StorageActionHandler(owner, 7))
            }

            1 -> {
                val setOnClickListener = p1 as View
                val navigator = owner.hostActivity
                val bundle = bundleWithInt(1, "status")
                val o = StorageStatusFragment()
                o.arguments = bundle
                navigator.startFragment(o)
            }

            2 -> {
                p1 as TextMatch
                return SpanStyle(owner.hostContext().getColor(R.color.blue), onClick = StorageActionHandler(owner, 1))
            }

            3 -> {
                p1 as TextMatch
                return SpanStyle(owner.hostContext().getColor(R.color.blue), onClick = StorageActionHandler(owner, 6))
            }

            4 -> {
                val ibBack = p1 as View
                owner.hostActivity.onBackPressed()
            }

            5 -> {
                val tv_storage_capacity_replace = p1 as View
                val fragment = owner
                // Shows the setting dialog as a bottom sheet tinted with the dialog mask colour,
                // with unsafe area padding turned off.
                CustomDialog.build()
                    .setCustomView(StorageSettingDialog(fragment, 0))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                    .show()
            }

            6 -> {
                val ivSwitchSetting = p1 as View
                val navigator = owner.hostActivity
                val bundle = bundleWithInt(2, "status")
                val o = StorageStatusFragment()
                o.arguments = bundle
                navigator.startFragment(o)
            }

            7 -> {
                val ivAbnormalSetting = p1 as View
                val navigator = owner.hostActivity
                val bundle = bundleWithInt(3, "status")
                val o = StorageStatusFragment()
                o.arguments = bundle
                navigator.startFragment(o)
            }

            8 -> {
                val request = p1 as RequestBuilder
                request.setHeader("x-service", "air-storage")
                // The request carries the app language, falling back to "en", plus kid and this
                // storage's uuid; with no device, deviceId is added with a null value.
                request.setHeader("x-route", "/aircloud/v1/storage/detail")
                val accessToken = owner.appState().accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                val deviceId = owner.appState().device?.getDeviceId()
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                Extensions.addParams(
                    request, Pair(
                        "areaType",
                        MMKV.defaultMMKV().decodeString("app_language", "en")
                    ),
                    Pair("kid", owner.appState().kid),
                    Pair("uuid", owner.storage.getUuid())
                )
            }

            9 -> {
                p1 as TextMatch
                // Kinds 9, 10 and any higher kind all return the same red style with no click
                // action.
                return SpanStyle(owner.hostContext().getColor(R.color.red))
            }

            10 -> {
                p1 as TextMatch
                return SpanStyle(owner.hostContext().getColor(R.color.red))
            }

            else -> {
                p1 as TextMatch
                return SpanStyle(owner.hostContext().getColor(R.color.red))
            }
        }
        // Click and request kinds end here and return Unit, since the handler's return type is
        // Any.
        return Unit
    }

}
