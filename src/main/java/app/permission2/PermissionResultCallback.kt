/*
 * Turns a multiple-permission request result into a yes-or-no callback. Kind 0 checks only CAMERA
 * and reports to the handler stored in callbacks.content. Any other kind checks the permission
 * names stored in callbacks.titleBar and reports to callbacks.secondaryView. A denial of any
 * checked permission shows a toast and reports false; otherwise the callback reports true, and a
 * null handler is skipped.
 */
package app.permission2

import app.account.SettingsActionHandler
import androidx.activity.result.ActivityResultCallback
import app.binding.FragmentBinding
import app.log.LogHelper
import app.login.LambdaDispatcher

class PermissionResultCallback(fragmentBinding: FragmentBinding, callbackType: Int) :
    ActivityResultCallback<Map<String, Boolean>> {

    val callbacks = fragmentBinding

    // 0 handles the camera request, any other value the location request
    val kind: Int = callbackType

    override fun onActivityResult(result: Map<String, Boolean>) {
        val map = result as Map<*, *>
        if (kind == 0) {
            val permissions = arrayOf("android.permission.CAMERA")
            var allGranted = true
            // Entries not in the list are ignored, and an empty map counts as granted; for
            // example, {CAMERA=true, other=false} still reports true.
            for (entry in map.entries) {
                if (permissions.contains(entry.key) && !(entry.value as Boolean)) {
                    allGranted = false
                }
            }
            if (!allGranted) {
                LogHelper.showToast("Camera permission request denied")
                (this.callbacks.content as SettingsActionHandler?)?.invoke(java.lang.Boolean.valueOf(false))
            } else {
                (this.callbacks.content as SettingsActionHandler?)?.invoke(java.lang.Boolean.valueOf(true))
            }
        } else {
            var allGranted = true
            for (entry in map.entries) {
                // The cast fails if titleBar does not hold a String array.
                if ((this.callbacks.titleBar as Array<String>).contains(entry.key) && !(entry.value as Boolean)) {
                    allGranted = false
                }
            }
            if (!allGranted) {
                LogHelper.showToast("Location permission request denied")
                (this.callbacks.secondaryView as LambdaDispatcher?)?.invoke(java.lang.Boolean.valueOf(false))
            } else {
                (this.callbacks.secondaryView as LambdaDispatcher?)?.invoke(java.lang.Boolean.valueOf(true))
            }
        }
    }
}
