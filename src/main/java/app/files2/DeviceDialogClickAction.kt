/*
 * Handles a click in a device dialog, and both branches dismiss the dialog first. Action 0 runs a
 * SuspendTask2 for the device through attachRefreshFragment. Any other action opens LoginFragment
 * with the device and the provider's class name as arguments.
 */
package app.files2

import android.os.Bundle
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.bean.DeviceModel
import app.log.LogHelper
import app.login.LoginFragment
import app.login.SuspendTask2
import app.security.ViewFinder
import app.log.LogHelper.Companion.attachRefreshFragment

class DeviceDialogClickAction(
    private val dialog: CustomDialog,
    private val viewModel: BaseFragment,
    private val device: DeviceModel,
    private val provider: ViewFinder,
    private val action: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> {
                dialog.dismiss()
                viewModel.attachRefreshFragment(null, SuspendTask2(device,
                        viewModel, provider, null, 12), 0x7)
            }
            else -> {
                dialog.dismiss()
                val navigator = viewModel.getNavigator()
                val args = Bundle().also {
                    it.putParcelable("addDevice", device)
                    // The login screen gets only the provider's simple class name, not the
                    // provider itself, and simpleName is null for an anonymous class.
                    it.putString("loginAction", provider::class.simpleName)
                }
                navigator.navigateTo(LoginFragment().also { it.arguments = args })
            }
        }
    }
}
