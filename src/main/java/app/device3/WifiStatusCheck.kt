/*
 * Waits, on behalf of a WifiSetupFragment, until a BLE status poll returns 0, and then runs the
 * BleWifiModel step on the main thread. The loop has no retry limit and leaves only once that
 * main-thread step completes.
 */
package app.device3

import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.StatusInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WifiStatusCheck(
    private val fragment: WifiSetupFragment,
    private val model: BleWifiModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    // Polls the device every second until it reports status 0, then continues on the main thread
    suspend fun run(scope: CoroutineScope) {
        while (true) {
            try {
                // With its own SupervisorJob, a failed poll surfaces only through await and the
                // catch below, instead of cancelling the caller's scope.
                val match = scope.async(
                    Dispatchers.IO + SupervisorJob(),
                    block = BleWifiCoroutine(DeviceConfigHandler(fragment, 11), null, 3)
                )
                val data = match.await() as StatusInt
                if (data.status == 0) {
                    try {
                        withContext(Dispatchers.Main, BleWifiCoroutine(model, fragment, null, 2))
                        break
                    } catch (e: Exception) {
                        // If the main-thread step throws, polling starts again after a second
                        // instead of leaving the loop.
                        delay(1000L)
                    }
                } else {
                    delay(1000L)
                }
            } catch (e: Exception) {
                delay(1000L)
            }
        }
    }
}
