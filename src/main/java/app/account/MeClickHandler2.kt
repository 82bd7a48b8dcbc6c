/*
 * Maps a numeric action type to one of the settings screen's click reactions. These are a
 * bottom-sheet dialog, clearing the cache in the background, opening a settings or account page,
 * or confirming logout. As a (Any?) -> Any function object it can be passed wherever a click
 * lambda is expected. The action is fixed at construction, and only the fallback branch reads the
 * argument.
 */
package app.account

import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeClickHandler2(val fragment: AppSettingFragment, val type: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when(type) {
            0 -> {
                CustomDialog.build()
                    .setCustomView(DialogBinder(fragment))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                    .show()
            }
            1 -> {
                fragment.showLoading()
                // Runs on the IO dispatcher inside the fragment's lifecycleScope, so the work is
                // cancelled once the fragment is destroyed. The loading indicator is shown first,
                // on the calling thread.
                fragment.lifecycleScope.launch(Dispatchers.IO, block = ClearCacheCoroutine(fragment))
            }
            2 -> {
                fragment.navigateTo(DataSettingFragment().apply { arguments = Bundle() })
            }
            3 -> {
                if (fragment.mainViewModel.lastLoginType) {
                    fragment.navigator.navigate(LocalAccountFragment().apply { arguments = Bundle() })
                } else {
                    fragment.navigator.navigate(AccountFragment().apply {
                        arguments = Bundle().apply { putBoolean("fromLogin", false) }
                    })
                }
            }
            4 ->{
                fragment.navigator.navigate(PermissionManagerFragment().apply { arguments = Bundle() })
            }
            5 -> {//点击退出登录
                // The dialog's answer comes back into a new handler of type 6, which falls through
                // to the else branch below.
                fragment.showLaterTipDialog(R.string.dialog_tip_logout) { MeClickHandler2(fragment, 6).invoke(it) }
            }
            else -> {
                // Expects a Boolean: true starts the logout through showLoadingAndRun, and false
                // does nothing. A null or non-Boolean argument makes this cast throw.
                val dialog = p1 as Boolean
                if (dialog) {
                    fragment.showLoadingAndRun()
                }
            }
        }
        return Unit
    }
}
