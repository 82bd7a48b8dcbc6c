// Library lambdas that R8 merged into no.nordicsemi.android.ble.p (kinds 0-2: Nordic BleManagerHandler
// request runnables; 3: Material CarouselLayoutManager; 7: WorkManager CoroutineWorker cancel; 12: the
// floating window's timeout). Nothing in the app constructs them and they do not compile against the
// served libraries' public API: their bodies stand here unchanged and stay out of the build.
package no.nordicsemi.android.ble

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.work.CoroutineWorker
import com.google.android.material.carousel.CarouselLayoutManager
import no.nordicsemi.android.ble.exception.InvalidRequestException
import floating.config.TimeoutState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class pLibraryCallbacks : Runnable {
    val kind: Int
    val target: Any?

    constructor(task: q_2, some: BluetoothDevice, p: Int) : super() {
        kind = 0
        target = task
    }

    constructor(task: z_2, device: BluetoothDevice, some: ByteArray, p: Int) : super() {
        kind = 2
        target = task
    }

    override fun run() {
        when (kind) {
            0 -> {
                target as q_2
            }
            1 -> {
                val callback = (target as u_2).g
                if (callback != null) {
                    try {
                        when (callback.kind) {
                            19 -> (callback.target as CancellableContinuation<Any?>)
                                .resumeWithException(InvalidRequestException())
                            else -> (callback.target as Continuation<Any?>)
                                .resumeWithException(InvalidRequestException())
                        }
                    } catch (e: Throwable) {
                        Log.e("u", "Exception in Invalid Request callback", e)
                    }
                }
            }
            2 -> {
                target as z_2
            }
            3 -> (target as CarouselLayoutManager).x0()
            7 -> {
                target as CoroutineWorker
                if (target.future.isCancelled) {
                    target.job.cancel(null)
                }
            }
            12 -> {
                target as TimeoutState
                target.timeoutExpired = true
            }
        }
    }
}
