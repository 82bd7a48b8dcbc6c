package me

import app.ble.callback.ErrorCallbackHolder
import app.device3.BleReadCallback
import kotlin.coroutines.Continuation

/**
 * kind picks the action: 0 calls k() on target, 1 resumes target with Unit, any other value
 * installs both read callbacks.
 */
class SwitchFunction(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        // Kinds 0 and 1 (the BLE library's own cancel and resume steps) stand in SwitchFunctionLibraryCallbacks.kt.
        else -> { (value as ErrorCallbackHolder).let { t -> @Suppress("UNCHECKED_CAST") val scope = target as Continuation<ByteArray>; t.fallbackAction = BleReadCallback(0, scope); t.errorAction = BleReadCallback(1, scope) }; Unit }
    }
}
