/*
 * Click handler for LocalLoginFragment whose type picks the action. Type 0 shows a bottom dialog,
 * 1 goes to cloud login, 2 goes back, 3 toggles and saves the local-password switch, 4 and 5 open
 * guide screens, 6 and 7 show the masked dialog, and any other value starts local login.
 */
package app.login

import app.login.DialogBinder2 as SettingsBinding
import app.account.goLoginCloud
// tv_forget's screen (type 4): the forgotten-password guide of this package.
import app.login.ForgetGuideFragment as AboutFragment
import app.device3.ensureCertificate as performAction

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.device3.AddDeviceGuideFragment

class SettingsClickListener(val fragment: LocalLoginFragment, val type: Int) :
    (View) -> Unit {

    override fun invoke(view: View) {
        when (type) {
            0 -> {
                CustomDialog.build().setCustomView(SettingsBinding(fragment, 0)).setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask)).show()
            }

            1 -> fragment.goLoginCloud()
            2 -> fragment.navigator.onBackPressed()
            // Flips the selected state, then saves the new state under local_password; binding2!!
            // throws if the fragment has no view binding at click time.
            3 -> {
                val passwordView: View = fragment.binding2!!.localPasswordView as AppCompatImageView
                passwordView.isSelected = !(fragment.binding2!!.localPasswordView as AppCompatImageView).isSelected
                val mmkv = MMKV.defaultMMKV()
                mmkv.encode("local_password", (fragment.binding2!!.localPasswordView as AppCompatImageView).isSelected)
            }

            4 -> {
                val bundle = Bundle()
                val aboutFragment = AboutFragment()
                aboutFragment.arguments = bundle
                // Type 4 opens its screen with startFragment while type 5 pushes onto the
                // navigator; both screens start with an empty argument bundle.
                fragment.startFragment(aboutFragment)
            }

            5 -> {
                val bundle = Bundle()
                val guideFragment = AddDeviceGuideFragment()
                guideFragment.arguments = bundle
                fragment.navigator.push(guideFragment)
            }

            6 -> fragment.showMaskedDialog()
            7 -> fragment.showMaskedDialog()
            else -> {
                val uuid = MMKV.defaultMMKV().decodeString("app_uuid")
                // Without a stored app_uuid, performAction runs with a MeMenuAction first instead
                // of going straight to loginLocal.
                if (uuid == null) {
                    fragment.performAction(MeMenuAction(fragment, 0))
                } else {
                    fragment.loginLocal()
                }
            }
        }
    }

}
