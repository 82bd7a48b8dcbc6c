/*
 * Receives four untyped callback arguments and casts them to a BleDevice, two Ints and a
 * ByteArray, with kind choosing the branch. Kind 1 and every kind other than 0 print a log line,
 * while kind 0 only does the casts. A null or mistyped argument makes a cast throw.
 */
package app.device3

import com.bhm.ble.device.BleDevice

class BleWriteCallback(private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val service = p1 as BleDevice
                val characteristic = p2 as Int
                val status = p3 as Int
                val data = p4 as ByteArray
            }
            1 -> {
                val service = p1 as BleDevice
                val characteristic = p2 as Int
                val status = p3 as Int
                val data = p4 as ByteArray
                println("xxx deleteWifi onWriteSuccess:$characteristic")
            }
            else -> {
                val service = p1 as BleDevice
                val characteristic = p2 as Int
                val status = p3 as Int
                val data = p4 as ByteArray
                println("xxx  getNearbyWifi onWriteSuccess")
            }
        }
    }
}
