/*
 * Wraps one of four actions as a single-argument function: kind picks the branch, target is cast
 * to the type that branch needs, and the invoked value is cast to what that branch consumes. Kinds
 * 0 and 1 hand the item at position to a listener held by the target. Kind 2 and every other kind
 * fill a request builder, with position sent as a request parameter. A kind paired with the wrong
 * target fails with a ClassCastException only when invoke runs.
 */
package app.socket

import android.view.View
import com.dalmerix.cloud.ui.album.FavoriteCollageView
import app.mime.ViewUtils as RequestParams
import app.coroutine.UpgradeClient
import app.device3.FwVersionFragment
import com.tencent.mmkv.MMKV

/** Single-argument callback; [kind] selects which body runs for [position]. */
class ActionDispatcher(
    val position: Int,
    val kind: Int,
    val target: Any,
) : (Any?) -> Unit {
    /**
     * Fixes kind to 1, the collage-view branch.
     */
    constructor(position: Int, view: FavoriteCollageView) : this(position, 1, view)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val adapter = target as SocketListAdapter
                // The value must be a Boolean; CheckChangeDispatcher kind 0 passes the switch's
                // isChecked here.
                val checked = value as Boolean
                val listener: ((Any, Boolean) -> Unit)? = adapter.itemCheckedListener
                if (listener != null) {
                    listener(adapter.currentList[position], checked)
                }
            }
            1 -> {
                val collageView = target as FavoriteCollageView
                val clickedView = value as View
                // A position at or beyond items.size is dropped silently, e.g. position 3 when
                // there are three items.
                if (position < collageView.items.size) {
                    val listener = collageView.onItemClick
                    if (listener != null) {
                        listener(position, collageView.items[position])
                    }
                }
            }
            2 -> {
                val client = target as UpgradeClient
                val builder = value as app.fade.RequestBuilder
                client.e(builder)
                builder.b("x-route", "/aircloud/v1/cloudphone/ota/getPullProcess")
                // kid falls back to an empty string when device_token is not stored in the default
                // MMKV instance.
                RequestParams.setJsonBody(builder, *arrayOf("kid" to MMKV.defaultMMKV().decodeString("device_token", ""), "otaId" to position))
            }
            else -> {
                val fragment = target as FwVersionFragment
                val builder = value as app.fade.RequestBuilder
                app.fade.RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.m("status" to position, "deviceId" to fragment.mainViewModel.device!!.deviceId)
            }
        }
    }
}
