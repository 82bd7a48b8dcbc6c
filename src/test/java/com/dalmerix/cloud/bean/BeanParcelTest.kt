/*
 * Sends beans through a Parcel and back, then compares them with equals: a device with its
 * nullable fields both set and cleared, a disk with a nested volume and array, and a file model.
 * roundTrip writes the value as a parcelable, rewinds, reads it back with this class's loader, and
 * recycles the parcel even when reading fails.
 */
package com.dalmerix.cloud.bean

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Beans travel between screens as parcels: what a writer puts in, its CREATOR must give back. */
@RunWith(RobolectricTestRunner::class)
class BeanParcelTest {
    private fun <T : Parcelable> roundTrip(value: T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            // Rewinding is needed because reading starts where writing stopped.
            parcel.setDataPosition(0)
            return parcel.readParcelable(javaClass.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun deviceComesBackWhole() {
        val device = DeviceModel(
            deviceName = "Home", deviceId = "d1", ip = "10.0.0.7", sn = "SN1", status = 0, port = 8443,
            wakeUpStatus = false, isOldFw = false, curDevice = true,
            endpoint = EndPointModel("https://gw.local", "", "p2p://x", ""), checked = true
        )
        assertEquals(device, roundTrip(device))
        // The copy sets wakeUpStatus and endpoint to null, so the writer and CREATOR must also
        // carry those fields when they are absent.
        assertEquals(device.copy(wakeUpStatus = null, endpoint = null), roundTrip(device.copy(wakeUpStatus = null, endpoint = null)))
    }

    @Test
    fun diskComesBackWithItsVolumesAndArray() {
        val member = DiskModel(id = "m", name = "sdb", total_capacity = 2_000L, storage_list = null)
        val array = MdModel("md0", "u-1", 2, "raid1", "clean", "/dev/md0", listOf(member))
        val volume = StorageModel(name = "vol", uuid = "u-2", fssize = 9_000L, md = array, checked = true)
        // The member disk has a null storage list while the outer disk has one, so both null and
        // filled lists go through the same writer.
        val disk = DiskModel(id = "d", name = "sda", free_capacity = 1_000L, healthy = false,
            storage_list = listOf(volume), status = 2, missing = true)
        assertEquals(disk, roundTrip(disk))
    }

    @Test
    fun fileComesBackThroughTheSharedCreator() {
        val file = FileModel("a.jpg", "/p/a.jpg", 12L, 3L, 0L, 0, 1, 3, pubUrl = "/pub/a", shootingDate = 9L,
            isLocal = true, label = "cat", faceId = 4, checked = true)
        assertEquals(file, roundTrip(file))
    }
}
