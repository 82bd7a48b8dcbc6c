/*
 * Two suspend loops that drive UI state from a coroutine. countdown disables the resend text,
 * ticks its label down once per second from 60, then re-enables it. upgradeProgress sends a device
 * command, then polls upgrade progress every 200 ms. It publishes each step to successLive until
 * it reports the outcome on stateLive. Both stop early once their scope is no longer active.
 */
package app.login

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.telribex.TelriBexActionViewModel
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class MultiTaskCoroutine {

    suspend fun countdown(scope: CoroutineScope, fragment: TwoFactorFragment) {
        var seconds = 60

        with(fragment.binding!!) {
            (tvResend as TextView).isEnabled = false
            (tvResend as TextView).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.sub_text))
        }

        while (seconds > 0) {
            // A cancelled scope returns here without re-enabling the button. delay also throws on
            // cancellation, so the closing block runs only after all 60 ticks.
            if (!scope.isActive) return
            (fragment.binding!!.tvResend as TextView).text =
                fragment.getString(R.string.login_two_factor_resend) + "(${seconds})"
            delay(1000)
            seconds--
        }

        with(fragment.binding!!) {
            (tvResend as TextView).isEnabled = true
            (tvResend as TextView).setText(R.string.login_two_factor_resend)
            (tvResend as TextView).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.blue))
        }
    }

    suspend fun upgradeProgress(
        scope: CoroutineScope,
        viewModel: TelriBexActionViewModel,
        groupid: Int
    ) {
        val liveData = viewModel.stateLive
        val liveDataProgress = viewModel.successLive
        val repository = viewModel.upgradeClient
        // Cleared at the start so a flag left by an earlier failed run does not carry over.
        viewModel.abnormalStatus = false
        repository.sendDeviceCommand(scope, groupid, 1)
        // Stops before the first poll if the scope was cancelled while the command was being sent.
        if (!scope.isActive) {
            return
        }
        var vo: UpgradeProgressVO? = repository.fetchUpgradeProgress(scope, groupid)
        while (true) {
            val type = vo?.op_type
            val step = vo?.step
            val value = vo?.progressValue?.toInt()

            // A poll counts as in progress only when status is 0 and op_type, step and progress
            // are all present. A null vo or any missing field falls through to the failure path.
            if (vo?.status == 0 && type != null && step != null && value != null) {
                // Success is exactly op_type 2, step 3, value 100. Any other combination, such as
                // (2, 3, 99), is published as a Pair and polled again.
                if (type == 2 && step == 3 && value == 100) {
                    liveData.setValue(true)
                    break
                }
                liveDataProgress.setValue(Pair(type, value))
                delay(200)
                if (!scope.isActive) {
                    break
                }
                vo = repository.fetchUpgradeProgress(scope, groupid)
                continue
            }
            // statuses 2002 and 2003 are flagged on the view model before reporting failure
            if (vo?.status == 2002 || vo?.status == 2003) {
                viewModel.abnormalStatus = true
            }
            // Every non-success exit except cancellation ends here with false, including a null
            // response.
            liveData.setValue(false)
            break
        }
    }

}
