// Stand-in for a device's Bluetooth LE side (the devices' radios can't be had): what a stand-in device shows
// a BLE central. It advertises [name] at [address], serves [services] (plain Android GATT services whose
// characteristics hold the values a read returns), and hears what the app does on the link. A radio (the
// tests' testutil.BleRadio on Robolectric's Bluetooth) puts it on the air and calls these.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService

interface BlePeripheral {
    val name: String
    val address: String
    val services: List<BluetoothGattService>

    /** Set by the radio while a link is open: sends [value] of [characteristic] to the app as a notification. */
    var notifier: ((BluetoothGattCharacteristic, ByteArray) -> Unit)?

    /** The app wrote [value] to [characteristic]. */
    fun written(characteristic: BluetoothGattCharacteristic, value: ByteArray)

    /** The app read [characteristic] (its value went out): the device may put its next answer in. */
    fun wasRead(characteristic: BluetoothGattCharacteristic) {}

    /** The app wrote [value] to [descriptor] (a client configuration: notifications on or off). */
    fun descriptorWritten(descriptor: BluetoothGattDescriptor, value: ByteArray) {}

    /** The link's MTU is now [mtu]. */
    fun mtuChanged(mtu: Int) {}
}
