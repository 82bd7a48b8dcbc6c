package app.factory

import android.os.Bundle
import app.login.LocalLoginFragment
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.RemLocalModel

/**
 * Makes the local login screen with the arguments that [LocalLoginFragment] reads: a second account
 * to add, the device to log in to, whether to reach it through its remote domain, and a saved
 * account to switch to.
 */
object DeviceFragmentFactory {
    fun create(
        addAccount: Boolean = false,
        device: DeviceModel? = null,
        useDomain: Boolean = false,
        switchAccount: RemLocalModel? = null
    ): LocalLoginFragment = LocalLoginFragment().apply {
        arguments = Bundle().apply {
            putBoolean("addAccount", addAccount)
            putParcelable("device", device)
            putBoolean("useDomain", useDomain)
            putParcelable("switchAccount", switchAccount)
        }
    }

    /** The logout path's form (ShareOrLogoutCoroutine): `newFragment(null, 15)`, every argument left at its default. */
    fun newFragment(device: DeviceModel?, @Suppress("UNUSED_PARAMETER") defaults: Int): LocalLoginFragment =
        create(device = device)
}
