/*
 * Stand-in for BleCore's BleDevice (com.github.buhuiming:BleCore, not served): one device found by
 * a BLE scan, as the scanner builds it and the screens pass it around (in a Bundle, hence
 * Parcelable). Two results for the same address are the same device.
 */
package com.bhm.ble.device

import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BleDevice(
    val deviceInfo: BluetoothDevice?,
    val deviceName: String?,
    val deviceAddress: String?,
    val rssi: Int?,
    val timestampNanos: Long?,
    val scanRecord: ByteArray?,
    val tag: String?,
    val serviceUuids: List<ParcelUuid>?
) : Parcelable {
    override fun equals(other: Any?): Boolean =
        other is BleDevice && other.deviceAddress == deviceAddress

    override fun hashCode(): Int = deviceAddress.hashCode()
}
