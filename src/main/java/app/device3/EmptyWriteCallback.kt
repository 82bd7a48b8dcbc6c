package app.device3

import com.bhm.ble.device.BleDevice

/**
 * A shared instance that accepts the device, two ints and bytes of a write result and ignores them
 * all.
 */
object EmptyWriteCallback : Function4<BleDevice, Int, Int, ByteArray, Unit> {
    override fun invoke(p1: BleDevice, p2: Int, p3: Int, p4: ByteArray) {
        // no-op
    }
}
