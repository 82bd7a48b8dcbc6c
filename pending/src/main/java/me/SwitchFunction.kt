package me

import app.ble.callback.ErrorCallbackHolder
import app.concurrent.CancellableContinuation
import app.coroutines.CoroutineScope
import app.device3.BleReadCallback
import app.functions.Function1
import no.nordicsemi.android.ble.w_2

/**
 * kind picks the action: 0 calls k() on target, 1 resumes target with Unit, any other value
 * installs both read callbacks.
 */
class SwitchFunction(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        // The cast only checks that the argument is a Throwable; its content is not used.
        0 -> { value as Throwable; (target as w_2).k(); Unit }
        1 -> { value as Throwable; (target as CancellableContinuation<Any?>).resumeWith(Result.success(Unit)); Unit }
        else -> { (value as ErrorCallbackHolder).let { t -> val scope = target as CoroutineScope; t.fallbackAction = BleReadCallback(scope, 0); t.errorAction = BleReadCallback(scope, 1) }; Unit }
    }
}
