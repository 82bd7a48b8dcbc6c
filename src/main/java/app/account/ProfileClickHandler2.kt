/*
 * Handles clicks on the cloud account profile screen, with kind picking the action and the clicked
 * value cast to View. Each kind checks mainViewModel.isLocal and, in local mode, shows only a
 * not-supported toast. Otherwise kind 0 opens the avatar bottom dialog, kind 1 the nickname
 * editor, kind 2 the password flow, and any other kind the cancellation screen. Kind 2 tracks its
 * event before the local check, so it is recorded even in local mode.
 */
package app.account

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.log.LogHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

internal class ProfileClickHandler2(
    private val fragment: CloudAccountFragment,
    private val kind: Int
) : Function1<Any?, Any?> {
   public override fun invoke(value: Any?): Any? {
      value as View
      when (this.kind) {
         0 -> {
            if (fragment.mainViewModel.isLocal) {
               LogHelper.showToastRes(
                  R.string.login_local_fun_not_support
               )
            } else {
               fragment.trackEvent("event_user_head", null)
               // Opens a bottom-aligned dialog whose view is DialogBinder of kind 2, with no
               // unsafe-area padding and the dialog_mask color.
               CustomDialog.build()
                  .setCustomView(DialogBinder(fragment, 2))
                  .setAutoUnsafePlacePadding(false)
                  .setAlign(CustomDialog.ALIGN.BOTTOM)
                  .setMaskColor(
                     fragment.requireContext().getColor(R.color.dialog_mask)
                  )
                  .show()
            }
         }

         1 -> {
            if (fragment.mainViewModel.isLocal) {
               LogHelper.showToastRes(
                  R.string.login_local_fun_not_support
               )
            } else {
               // The nickname now shown on screen is passed as name, with type 0, so the editor
               // opens prefilled.
               val string = (fragment.binding.tvNickname as TextView).text.toString()
               val arguments = Bundle()
               arguments.putInt("type", 0)
               arguments.putString("name", string)
               
               val nicknameEditFragment = NicknameEditFragment()
               nicknameEditFragment.arguments = arguments
               
               fragment.navigator.navigateTo(nicknameEditFragment)
            }
         }

         2 -> {
            fragment.trackEvent("event_user_password", null)
            if (fragment.mainViewModel.isLocal) {
               LogHelper.showToastRes(
                  R.string.login_local_fun_not_support
               )
            } else {
               val profile = fragment.mainViewModel.profile
               val phone = profile?.phone
               // The phone is used when present and non-empty, otherwise the email, and the email
               // path needs profile to be non-null; the chosen value goes to goLoginByNumber with
               // 2 and null.
               if (phone != null && phone.length > 0 && profile != null) {
                  phone
               } else {
                  profile!!.email
               }.also {
                  fragment.goLoginByNumber(
                     it,
                     2,
                     null
                  )
               }
            }
         }

         else -> {
            if (fragment.mainViewModel.isLocal) {
               LogHelper.showToastRes(
                  R.string.login_local_fun_not_support
               )
            } else {
               // The cancellation screen opens with empty arguments; its agreement and OK logic
               // live in CancellationFragment.
               val arguments = Bundle()
               val cancellationFragment = CancellationFragment()
               cancellationFragment.arguments = arguments
               fragment.navigator.navigateTo(cancellationFragment)
            }
         }
      }
      return Unit
   }
}
