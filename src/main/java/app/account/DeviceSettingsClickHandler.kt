/*
 * Handles the clicks and callbacks of LocalAccountFragment, and kind picks the action. Kinds 0, 1,
 * 3 and 5 open another fragment through hostActivity, and kind 2 opens WebActivity on a login
 * page. Kind 4 either goes straight to cloud login or shows a dialog, based on a saved flag. Kind
 * 6 asks to confirm logout and passes the answer to a kind 7 handler, which acts only on true. The
 * remaining kinds write the fragment's kid into a request body.
 */
package app.account

import android.content.Intent
import android.os.Bundle
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.login.SwitchAccountFragment
import app.mime.ViewUtils
import app.device3.UserFragmentFactory
import app.account.ModifyLocalPasswordFragment as RegisterFragment
import app.net.http.ServerConfig
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebActivity
import com.tencent.mmkv.MMKV
import kotlin.Pair as f_2

class DeviceSettingsClickHandler(val fragment: LocalAccountFragment, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
         when (kind) {
             0 -> {
                 val localAccountFragment2 = LocalAccountFragment2()
                 localAccountFragment2.arguments = Bundle()
                 fragment.hostActivity.showFragment(localAccountFragment2)
             }
             1 -> {
                 // Passes the account field's current text, so the next screen starts with what
                 // the user typed.
                 fragment.hostActivity.showFragment(UserFragmentFactory.newInstance(null, fragment.binding.accountView.text.toString(), 1))
             }
             2 -> {
                 val intent = Intent(fragment.requireAppContext(), WebActivity::class.java).apply {
                     // The device id and type go into the page's query string. With no device,
                     // both appear as the text null.
                     putExtra("url", "${ServerConfig.baseUrl}/fxos/#/web-login?deviceId=${fragment.mainViewModel.device?.deviceId}&deviceType=${fragment.mainViewModel.device?.deviceType}")
                     putExtra("title", fragment.getString(R.string.login_local_sms_login_title))
                 }
                 fragment.startActivity(intent)
             }
             3 -> {
                 val bundle = Bundle()
                 bundle.putSerializable(
                     "user",
                     null
                 )
                 val registerFragment = RegisterFragment()
                 registerFragment.arguments = bundle
                 fragment.hostActivity.showFragment(registerFragment)
             }
             // The flag lives in an MMKV instance keyed by the view model's cache key, so each
             // cache key has its own never-ask choice. It defaults to false, so the dialog keeps
             // showing until the flag is saved.
             4 -> if (MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                     .decodeBool("switch_cloud_never_ask", false)
             ) {
                 fragment.goLoginCloud()
             } else {
                 CustomDialog.show(DialogBinder(fragment)).setCancelable(false)
                     .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
             }
             5 -> {
                 val bundle = Bundle()
                 val switchAccountFragment = SwitchAccountFragment()
                 switchAccountFragment.arguments = bundle
                 fragment.hostActivity.showFragment(switchAccountFragment)
             }
             // The confirmation arrives as a Boolean and is sent to a new handler of kind 7.
             6 -> fragment.showLaterTipDialog(R.string.dialog_tip_logout) { DeviceSettingsClickHandler(fragment, 7).invoke(it) }
             7 -> {
                 val b = value as Boolean
                 if (b) {
                     BaseFragment.showLoadingAndRun(fragment, null, 15)
                 }
             }
             8 -> ViewUtils.setJsonBody(value as RequestBuilder, f_2("kid", fragment.mainViewModel.kid))
             else -> ViewUtils.setJsonBody(value as RequestBuilder, f_2("kid", fragment.mainViewModel.kid))
         }
    }
}
