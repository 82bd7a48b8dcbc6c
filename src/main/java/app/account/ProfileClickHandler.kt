/*
 * Handles the profile-screen actions of AccountFragment, and kind picks the action. Kinds 1 to 4
 * first check mainViewModel.isLocal, and for a local login they only show a not-supported toast.
 * Otherwise they open the avatar bottom dialog, the nickname editor, number-based login, or the
 * cancellation screen. Any other kind shows the logout confirmation with a kind 0 handler as its
 * callback. That handler calls showLoadingAndRun only when the answer is true.
 */
package app.account

import android.os.Bundle
import app.files2.BaseFragment
import app.log.LogHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

class ProfileClickHandler(val fragment: AccountFragment, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
         when (kind) {
             0 -> {
                 val b = value as Boolean
                 if (b) {
                     BaseFragment.showLoadingAndRun(fragment, null, 15)
                 }
             }
             1 -> if (fragment.mainViewModel.isLocal) {
                 LogHelper.showToastRes(R.string.login_local_fun_not_support)
             } else {
                 // Kinds 1 and 2 track nothing for a local login, while kind 3 tracks its event
                 // before its local check.
                 fragment.trackEvent("event_user_head", null)
                 CustomDialog.build()
                     .setCustomView(DialogBinder(fragment, 0))
                     .setAutoUnsafePlacePadding(false)
                     .setAlign(CustomDialog.ALIGN.BOTTOM)
                     .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask)).show()
             }
             2 -> if (fragment.mainViewModel.isLocal) {
                 LogHelper.showToastRes(R.string.login_local_fun_not_support)
             } else {
                 val name = fragment.binding.tvNickname.text.toString()
                 val bundle = Bundle()
                 // Type 0 makes NicknameEditFragment edit the profile nickname, filled in with the
                 // nickname now shown.
                 bundle.putInt("type", 0)
                 bundle.putString("name", name)
                 val nicknameEditFragment = NicknameEditFragment()
                 nicknameEditFragment.arguments = bundle
                 fragment.startFragment(nicknameEditFragment)
             }
             3 -> {
                 fragment.trackEvent("event_user_password", null)
                 if (fragment.mainViewModel.isLocal) {
                     LogHelper.showToastRes(R.string.login_local_fun_not_support)
                 } else {
                     // Prefer the phone number; fall back to the e-mail address when it is missing
                     val str = if (!fragment.mainViewModel.profile?.phone.isNullOrEmpty()) {
                         // A null phone and an empty phone both use the email instead. profile
                         // must be non-null here, or the !! throws.
                         fragment.mainViewModel.profile!!.phone
                     } else {
                         fragment.mainViewModel.profile!!.email
                     }
                     fragment.goLoginByNumber(str, 2)
                 }
             }
             4 -> if (fragment.mainViewModel.isLocal) {
                 LogHelper.showToastRes(R.string.login_local_fun_not_support)
             } else {
                 val bundle = Bundle()
                 val cancellationFragment = CancellationFragment()
                 cancellationFragment.arguments = bundle
                 fragment.startFragment(cancellationFragment)
             }
             else -> BaseFragment.showLaterTipDialog(fragment, R.string.dialog_tip_logout, null, null, ProfileClickHandler(fragment, 0), 30)
         }
    }
}
