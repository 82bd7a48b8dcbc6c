package app.device3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * The next read of the Wi-Fi setup screen's device-info chain, started a moment after the previous
 * answer (or failure): kinds 2 and 3 follow the name (the id next), 0 and 1 follow the id (the type
 * next), 4 follows the type (the serial number last).
 */
class DeviceInfoJob(val fragment: WifiSetupFragment, val continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(60L)
        when (kind) {
            0, 1 -> fragment.readDeviceType()
            2, 3 -> fragment.readDeviceId()
            else -> fragment.readSerialNumber()
        }
    }
}
