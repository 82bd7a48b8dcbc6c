/*
 * Click handler for the two-factor screen, chosen by kind. Kind 0 flips the selected state of
 * tvHelp. Kind 1 and every other value read the stored app_uuid and attach a TwoFactorCoroutine
 * with flag 1 or 0.
 */
package app.login

import app.log.LogHelper.Companion.attachRefreshFragment
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.log.LogHelper
import com.tencent.mmkv.MMKV

class ViewClickListener(val fragment: TwoFactorFragment, val kind: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                (fragment.binding!!.tvHelp as AppCompatImageView).isSelected =
                    !(fragment.binding!!.tvHelp as AppCompatImageView).isSelected
            }
            1 -> {
                // A missing app_uuid becomes an empty string, so the coroutine always receives a
                // non-null id.
                val id = MMKV.defaultMMKV().decodeString("app_uuid") ?: ""
                fragment.attachRefreshFragment(block = TwoFactorCoroutine(fragment, id, 1))
            }
            else -> {
                val id = MMKV.defaultMMKV().decodeString("app_uuid") ?: ""
                fragment.attachRefreshFragment(block = TwoFactorCoroutine(fragment, id, 0))
            }
        }
    }
}
