/*
 * Handles the screen-copy buttons, chosen by kind. Kind 0 hides the panel. Kind 1 swaps any shown
 * dialog for a ScreenCopyDialog labelled with the phone name. Kind 2 shuts the phone down and
 * every higher kind reboots it. Each of those two stops or starts the service, hides the panel,
 * posts a connect status, and runs the request through bindOnDestroyFragment with a
 * FinallyResetCallback as onFinally.
 */
package app.telribex.screencopy

import android.os.Bundle
import android.view.View
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import app.dialog.listener.ScreenCopyDialog
import app.telribex.restartPhone
import app.constant.OpType
import app.telribex.shutdownPhone
import app.telribex.FinallyResetCallback
import request.bindOnDestroyFragment

class ScreenCopyClickListener(
    private val activity: ScreenCopyActivity,
    private val kind: Int
): View.OnClickListener {
    override fun onClick(view: android.view.View) {
        if (kind == 0) {
            activity.binding.panel.visibility = View.GONE
        } else if (kind == 1) {
            activity.apply {
                val callback = this
                val dialog = errorDialog
                // Only a dialog that is still added is dismissed. dismissAllowingStateLoss does
                // not throw after the state is saved, and errorDialog is cleared in either case.
                if (dialog != null && dialog.isAdded) {
                    errorDialog?.dismissAllowingStateLoss()
                }
                errorDialog = null
                // A null phone name is passed to the dialog as an empty string.
                val phoneName = settings.name ?: ""
                val bundle = Bundle().also { it.putString("name", phoneName) }
                val screenCopyDialog = ScreenCopyDialog().also { dialog ->
                    dialog.arguments = bundle
                }.also {
                    errorDialog = it
                }
                screenCopyDialog.activityRef = callback
                screenCopyDialog.show(supportFragmentManager, "screen copy action")
            }
        } else if (kind == 2) {
            val telriBexService = activity.screenCopyService
            telriBexService?.stop()
            activity.binding.panel.visibility = View.GONE

            // Code 5 is the value ScreenCopyHandler kind 3 turns into the shutdown tip. postValue
            // hands it to observers later on the main thread, not at once.
            activity.settings.connectStatus.postValue(5)
            val device = activity.deviceLazy.value
            val id = activity.settings.phoneId
            // A null phone id is sent as an empty string. The FinallyResetCallback kind, 0 here
            // and 1 for reboot, tells the two paths apart.
            device.bindOnDestroyFragment({ device.shutdownPhone(this, id ?: "") })
                .onFinally = FinallyResetCallback(device, 0)
        } else {
            val telriBexService = activity.screenCopyService
            telriBexService?.start()
            activity.binding.panel.visibility = View.GONE

            // Code 2 is the value ScreenCopyHandler kind 3 shows as the reboot tip. Unlike
            // shutdown, this path starts the service instead of stopping it.
            activity.settings.connectStatus.postValue(2)
            val device = activity.deviceLazy.value
            val id = activity.settings.phoneId
            device.bindOnDestroyFragment({ device.restartPhone(this, id ?: "", OpType.REBOOT) })
                .onFinally = FinallyResetCallback(device, 1)
        }
    }
}
