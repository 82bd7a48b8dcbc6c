/*
 * A single callback whose work is chosen by kind. Kind 0 closes a dialog on the login screen,
 * stores the agree_policy flag and schedules a task on the action button. Kinds 1 and 2 fill a
 * RequestBuilder with parameters taken from a fragment's mainViewModel. Any other kind prepares a
 * request routed to the update endpoint. first and second are cast differently for each kind, so a
 * kind paired with arguments of the wrong types fails with a ClassCastException only when invoked.
 */
package app.login

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.coroutine.UpgradeClient
import app.mime.P2pTunnel
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.files2.FileActionsFragment
import app.mime.ViewUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

class MultiActionListener : Function1<Any?, Unit> {
    val kind: Int
    val index: Int
    val first: Any?
    val second: Any?

    constructor(first: Any?, index: Int, second: Any?, kind: Int) {
        // Both constructors assign the same four fields and differ only in parameter order, so
        // callers can pass arguments in whichever order they hold them.
        this.kind = kind
        this.first = first
        this.index = index
        this.second = second
    }

    constructor(first: Any?, second: Any?, index: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.index = index
    }

    /**
     * body is ignored for kind 0; for every other kind it must be the RequestBuilder being
     * prepared.
     */
    override fun invoke(body: Any?) {
        when (kind) {
            0 -> {
                val dialog = first as CustomDialog
                val owner = second as LoginFragment
                // The dialog is dismissed first, then the footer icon is marked selected and the
                // task is posted 500 ms later, carrying index on to the TaskRunnable.
                dialog.dismiss()
                (owner.binding!!.footerView as AppCompatImageView).isSelected = true
                MMKV.defaultMMKV().encode("agree_policy", true)
                (owner.binding!!.actionButton as AppCompatButton).postDelayed(TaskRunnable(index, 0, owner), 500)
            }
            1 -> {
                val fragment = first as FileActionsFragment
                val uris = second as ArrayList<*>
                val builder = body as RequestBuilder
                val kid = fragment.mainViewModel.kid
                // index travels as personId, with the uri list sent as faceIds.
                ViewUtils.setJsonBody(builder, Pair("kid", kid), Pair("personId", index), Pair("faceIds", uris))
            }
            2 -> {
                val clientId = first as String
                val fragment = second as BaseFragment
                val builder = body as RequestBuilder
                val kid = fragment.mainViewModel.kid
                val device = fragment.mainViewModel.device
                // The port is read from P2pTunnel at the moment of the call, so it reflects
                // whichever port was last written there; device fields become null if no device is
                // set.
                builder.setParams(Pair("clientID", clientId), Pair("status", index), Pair("kid", kid), Pair("lanIpv4", device?.ip), Pair("httpPort", P2pTunnel.instance.port.toString()), Pair("alias", device?.alias), Pair("transferDomain", device?.domain))
            }
            else -> {
                // The client's e() is applied to the builder before the x-route header and the
                // JSON body are added; kid comes from the stored device_token and index is sent as
                // otaId.
                val upgradeClient: android.support.v4.media.session.i = first as UpgradeClient
                val appId = second as String
                val builder = body as RequestBuilder
                upgradeClient.e(builder)
                builder.setHeader("x-route", "/aircloud/v1/telribex/update")
                ViewUtils.setJsonBody(builder, Pair("appId", appId), Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")), Pair("otaId", index))
            }
        }
    }
}
