/*
 * Opens the storage progress screen for the chosen disks. It passes a type of 0, the RAID flag,
 * the disk list and the UUIDs from the storage status as fragment arguments, and then navigates to
 * the screen.
 */
package app.device3

import android.os.Bundle
import app.storage.StorageProgressFragment
import com.dalmerix.cloud.bean.StorageStatusResult

class StorageDialogOpener(
    val owner: ConnectFragment,
    val raid: Boolean,
    val diskList: List<String>,
    val storageStatus: StorageStatusResult
) : () -> Unit {
    override fun invoke() {
        val navigator = owner.navigator
        val boolean = raid
        val uuidList = storageStatus.uuid_list
        val fragment = StorageProgressFragment()
        val bundle = Bundle()
        bundle.putInt("type", 0)
        bundle.putBoolean("raid", boolean)
        // Both lists are copied into ArrayLists because the bundle's string array list methods
        // take that type.
        bundle.putStringArrayList("disk_list", ArrayList(diskList))
        bundle.putStringArrayList("uuids", ArrayList(uuidList))
        fragment.setArguments(bundle)
        navigator.navigateTo(fragment)
    }
}
