// SwitchFunction's kinds 0 and 1, moved out of me/SwitchFunction.kt unchanged: the Nordic ble-ktx
// library's own lambdas (cancel the request when the coroutine is cancelled; resume the waiting
// continuation with Unit) that R8 merged into the app's read-callback installer. ble-ktx is not
// served (its suspend() stands in stubs/), and no app code constructs these kinds (stay_out.txt).
package me

import app.concurrent.CancellableContinuation
import app.functions.Function1
import no.nordicsemi.android.ble.w_2

class SwitchFunctionLibraryCallbacks(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        // The cast only checks that the argument is a Throwable; its content is not used.
        0 -> { value as Throwable; (target as w_2).k(); Unit }
        1 -> { value as Throwable; (target as CancellableContinuation<Any?>).resumeWith(Result.success(Unit)); Unit }
        else -> Unit
    }
}
