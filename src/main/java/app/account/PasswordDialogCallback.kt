/*
 * Handles the result of the password dialog for the authentication switch. On confirmation it
 * launches AuthSwitchTask with the dialog and the entered password, and errors go to
 * AuthErrorHandler. Otherwise it sets the switch back to !enabled without firing its listener.
 */
package app.account

import app.login.ActionDispatcher as AuthErrorHandler
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import com.kongzue.dialogx.dialogs.CustomDialog

class PasswordDialogCallback(private val owner: AuthFragment, private val enabled: Boolean) : (String, CustomDialog, Boolean) -> Unit {
    override fun invoke(pwd: String, dia: CustomDialog, confirmed: Boolean) {
        val fragment = owner
        if (confirmed) {
            fragment.launchScope(block = AuthSwitchTask(dia, fragment, pwd, null)).onError = AuthErrorHandler(dia, fragment)
        } else {
            fragment.binding.authSwitch.setCheckedNoEvent(!enabled)
        }
    }
}
