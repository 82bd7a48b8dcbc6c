package app.account

import app.account.AuthFragment as FwUpdateFragment
import app.global.AppGlobals
import com.drake.net.scope.AndroidScope as CatchScope
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import com.drake.net.exception.RequestParamsException
import com.kongzue.dialogx.dialogs.CustomDialog

class SwitchErrorHandler(parent: FwUpdateFragment, deviceId: String, alertDialog: CustomDialog, checked: Boolean) : Function2<CatchScope, Throwable, Unit> {

    val host = parent
val targetId = deviceId
val dialog = alertDialog
val isChecked = checked
    /**
     * A 404 with no matching alias in the base URL is handled like any other error. Every
     * other error resets tipText when isChecked is false, then reports the error.
     */
    override fun invoke(p1: CatchScope, p2: Throwable) {
        // a 404 is only retried when the base url contains the device alias
        if (p2 is RequestParamsException && p2.message=="404" && host.mainViewModel.device?.alias?.run {
        AppGlobals.baseUrl.contains(this)}==true){
        host.launchScope(block = DeviceAliasCoroutine(host, targetId, dialog, null))}
        else {
        if (!isChecked) {
        host.run {
                val b = binding
                b.tipText.setCheckedNoEvent(false)
            }
        }
        host.showRequestError(p2)
        }
    }
}
