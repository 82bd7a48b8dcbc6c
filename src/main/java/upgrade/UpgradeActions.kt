package upgrade

import app.files2.BaseFragment
import app.files2.ShareOrLogoutCoroutine
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.widget.LoadingDialog

/** What follows the device's firmware prompt. */
object UpgradeActions {

    /**
     * The user turned down an upgrade the device requires: the session ends (14 a cloud session:
     * both login tokens are dropped and the login screen opens; 15 a local session: the saved login
     * stays when the user chose to be remembered).
     */
    @JvmStatic
    fun onForcedUpgradeDeclined(fragment: BaseFragment, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) {
        val dialog = LoadingDialog(fragment.requireContext())
        dialog.show()
        fragment.bindOnDestroyFragment {
            ShareOrLogoutCoroutine().logout(fragment, dialog, null, true, false, kind == 14)
        }
    }
}
