package app.login

import android.bluetooth.BluetoothGatt
import android.os.Bundle
import app.ble.MtuRequester
import app.ble.log.BleLog
import app.ble.result.BleError
import app.common.getBluetoothGatt
import app.common.requireSizeAndStep
import app.device.ui.DeviceViewModel
import app.device.ui.TimerUiState
import java.time.Instant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CoroutineScope

/**
 * Another app version's helpers, kept out of the build: MultiTaskCoroutine's requestMtu (BLE MTU
 * request over app.common/app.ble.result names) and loadTimer (a socket-timer form state with
 * fields this tree's TimerUiState names otherwise, and a repository timers flow ValraVanSocket lacks).
 * Nothing in the tree calls them.
 */
class MultiTaskCoroutineOtherVersion {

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
}
