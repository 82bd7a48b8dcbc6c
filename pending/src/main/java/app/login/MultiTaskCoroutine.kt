package app.login

import android.bluetooth.BluetoothGatt
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ble.MtuRequester
import app.ble.log.BleLog
import app.ble.result.BleError
import app.telribex.TelriBexActionViewModel
import app.common.getBluetoothGatt
import app.common.requireSizeAndStep
import app.device.ui.DeviceViewModel
import app.device.ui.TimerUiState
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.vo.UpgradeProgressVO
import java.time.Instant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Suspending helpers for several screens; each one works only on the scope, fragment or view model
 * passed in.
 */
class MultiTaskCoroutine {

    suspend fun countdown(scope: CoroutineScope, fragment: TwoFactorFragment) {
        var seconds = 60

        with(fragment.binding!!) {
            (tvResend as TextView).isEnabled = false
            (tvResend as TextView).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.sub_text))
        }

        // Shows 60 down to 1, one tick per 1000 ms, so resend is disabled for about a minute. It
        // is re-enabled only after the loop ends.
        while (seconds > 0) {
            // Returning here skips the re-enable block, so a cancelled countdown leaves resend
            // disabled.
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

    suspend fun requestMtu(
        continuationRef: Ref.ObjectRef<Continuation<Any>?>,
        requester: MtuRequester,
        mtu: Int
    ) {
        // The continuation is stored in continuationRef so its holder can resume it with the MTU
        // result. A null gatt resumes nothing here.
        suspendCoroutine<Any> { continuation ->
            continuationRef.element = continuation
            val gatt: BluetoothGatt? = getBluetoothGatt(requester.device)
            // Only a refused request resumes here, with a BleError. A second resume of the same
            // continuation throws, and the catch logs it.
            if (gatt != null && !gatt.requestMtu(mtu)) {
                try {
                    continuation.resume(BleError("Gatt\u8bbe\u7f6emtu\u5931\u8d25"))
                } catch (e: Exception) {
                    BleLog.error(e.message)
                }
            }
        }
    }

    suspend fun loadTimer(viewModel: DeviceViewModel, arguments: Bundle?) {
        val _formState = viewModel.formState
        viewModel.password = arguments?.getString("deviceId") ?: ""
        val isEdit = arguments?.getBoolean("edit") ?: false
        viewModel.name = arguments?.getString("timerId")

        // With no timerId the form gets the empty defaults, with numberProgress 1.
        if (viewModel.name == null) {
            val emptyState = TimerUiState(
                amount = 0,
                target = 0,
                checkedRepeatList = emptyList(),
                numberProgress = 1,
                edit = isEdit
            )
            _formState.update { emptyState }
            return
        }

        val timers = viewModel.repository.timers.first()
        // An unknown timerId returns without touching formState.
        val timer = timers.firstOrNull { it.timerId == viewModel.name } ?: return

        val timerTime = if (!timer.isDelayedOnce()) {
            val tt = timer.parseTime()
            tt.first.requireSizeAndStep(23) to tt.second.requireSizeAndStep(59)
        } else {
            val atStr = timer.at
            if (atStr == null) {
                0 to 0
            } else {
                try {
                    val dt = Instant.parse(atStr)
                    // A delayed-once time that is now or past, missing, or unparsable shows 0 to
                    // 0.
                    if (!Instant.now().isBefore(dt)) {
                        0 to 0
                    } else {
                        val tt = timer.parseTime()
                        // Two non-negative parts give 0 to 1. Otherwise absolute values are used,
                        // so (-1, -30) becomes 1 to 30 before requireSizeAndStep.
                        if (tt.first >= 0 && tt.second >= 0) {
                            0 to 1
                        } else {
                            tt.first.absoluteValue.requireSizeAndStep(23) to
                                    tt.second.absoluteValue.requireSizeAndStep(59)
                        }
                    }
                } catch (_: Exception) {
                    0 to 0
                }
            }
        }

        val weekdays = timer.getWeekdays()
        val actionIsOn = timer.action?.isOn() == true

        val newState = TimerUiState(
            amount = timerTime.first,
            target = timerTime.second,
            checkedRepeatList = weekdays,
            numberProgress = if (actionIsOn) 1 else 0,
            edit = isEdit
        )
        _formState.update { newState }
    }

    suspend fun upgradeProgress(
        scope: CoroutineScope,
        viewModel: TelriBexActionViewModel,
        groupid: Int
    ) {
        val liveData = viewModel.stateLive
        val liveDataProgress = viewModel.successLive
        val repository = viewModel.upgradeClient
        // Reset so the flag from an earlier run does not carry into this one.
        viewModel.abnormalStatus = false
        repository.startUpgrade(scope, groupid, 1)
        if (!scope.isActive) {
            return
        }
        var vo: UpgradeProgressVO? = repository.fetchUpgradeProgress(scope, groupid)
        while (true) {
            val type = vo?.op_type
            val step = vo?.step
            val value = vo?.progressValue?.toInt()

            // Status 0 with every field present means still running, polled every 200 ms. A null
            // vo, another status or a missing field ends with false.
            if (vo?.status == 0 && type != null && step != null && value != null) {
                // Completion is op_type 2, step 3 at 100. toInt truncates, so 99.9 stays 99.
                if (type == 2 && step == 3 && value == 100) {
                    liveData.setValue(true)
                    break
                }
                liveDataProgress.setValue(Pair(type, value))
                delay(200)
                // Cancellation exits without posting true or false.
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
            liveData.setValue(false)
            break
        }
    }

}
