/*
 * After a 60 ms suspending delay, reads one value from the owner: steps 0–1 the device type, 2–3
 * the device id, any other step the serial number.
 */
package app.device3

import kotlinx.coroutines.delay

class DelayedAction(private val owner: WifiSetupFragment, private val step: Int) {

    suspend fun execute() {
        delay(60)
        when (step) {
            0, 1 -> owner.readDeviceType()
            2, 3 -> owner.readDeviceId()
            else -> owner.readSerialNumber()
        }
    }
}
