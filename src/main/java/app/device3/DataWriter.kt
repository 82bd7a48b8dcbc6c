/*
 * Installs three callbacks on a BLE callback holder: the error and disconnect handlers share the
 * AtomicBoolean and continuation, and connection gets EmptyWriteCallback.
 */
package app.device3

import app.ble.callback.BleCallbackHolder
import java.util.concurrent.atomic.AtomicBoolean

class DataWriter(
    val flag: AtomicBoolean,
    val scope: kotlin.coroutines.Continuation<Boolean>
) : Function1<BleCallbackHolder, Unit> {
    override fun invoke(its: BleCallbackHolder) {
        its.errorCallback = SingleResumeCallback(flag, this.scope)
        its.connectedCallback = EmptyWriteCallback
        its.disconnectedCallback = WriteFailHandler(flag, this.scope)
    }
}
