/*
 * Handles both the clicks on the storage failure screen and the building of storage requests,
 * chosen by the constructor's kind. Kinds 0, 1 and 2 take a View: go back, retry, or ignore. Kinds
 * 3, 4 and any other value take a RequestBuilder and fill in the create, delete or changeDisk
 * call. The retry click creates a second handler with kind 3, 5 or 4, matched to the fragment's
 * type, and passes it to loadUntilOk. After awaiting the call it opens StorageProgressFragment
 * with the same type. Every value is read from the fragment when the handler runs; the handler
 * itself stores only the fragment and kind.
 */
package app.storage

import android.os.Bundle
import android.view.View
import app.backup.MainFragment
import app.fade.RequestBuilder
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.setJsonBody
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.dalmerix.cloud.bean.UuidListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.storage.StorageManagerFragment as DeviceInfoSyncAction

/**
 * kind never changes after construction. Every value not matched below, 5 included, falls into the
 * changeDisk branch.
 */
class StorageActionHandler2(val fragment: StorageFailFragment, val kind: Int) : (Any) -> Unit {
    override operator fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if a non-View is passed, so kinds 0–2 must
                // only be wired to clicks and kinds 3 and up only to request builders.
                val view = p1 as View
                fragment.navigator.onBackPressed()
            }

            1 -> {
                val view = p1 as View
                val fragment = this.fragment
                // fragment.type picks the operation: 0 create, 1 change disk, 2 delete. A retry
                // with any other type does nothing.
                when (fragment.type) {
                    // The awaited value is cast to UuidListResult, so a different result throws.
                    // Its uuid_list, along with raid and the disk list, goes to the progress
                    // screen.
                    0 -> fragment.attachRefreshFragment(block = {
                        // Run the request on the IO dispatcher and wait for its result
                        val result = DeferredAwaiter(async(Dispatchers.IO) {
                            loadUntilOk(StorageActionHandler2(fragment, 3))
                        }).await() as UuidListResult
                        val raid = fragment.raid
                        val diskList = fragment.diskList!!
                        val uuidList = result.uuid_list
                        val args = Bundle()
                        args.putInt("type", 0)
                        args.putBoolean("raid", raid)
                        args.putStringArrayList("disk_list", ArrayList(diskList))
                        args.putStringArrayList("uuids", ArrayList(uuidList))
                        val storageStatusFragment = StorageProgressFragment()
                        storageStatusFragment.arguments = args
                        fragment.start(storageStatusFragment)
                    })

                    // Change disk: kind 5 reaches the else branch (changeDisk route). The response
                    // is not read; only its completion matters before navigating.
                    1 -> fragment.attachRefreshFragment(block = {
                        DeferredAwaiter(async(Dispatchers.IO) {
                            loadUntilOk(StorageActionHandler2(fragment, 5))
                        }).await()
                        val uuid = fragment.uuid!!
                        val diskList = fragment.diskList!!
                        val args = Bundle()
                        args.putInt("type", 1)
                        args.putString("uuid", uuid)
                        args.putStringArrayList("disk_list", ArrayList(diskList))
                        val storageStatusFragment = StorageProgressFragment()
                        storageStatusFragment.arguments = args
                        fragment.startFragment(storageStatusFragment)
                    })

                    // Delete uses kind 4. The progress screen gets only the type and uuid, with no
                    // disk list.
                    2 -> fragment.attachRefreshFragment(block = {
                        DeferredAwaiter(async(Dispatchers.IO) {
                            loadUntilOk(StorageActionHandler2(fragment, 4))
                        }).await()
                        val uuid = fragment.uuid!!
                        val args = Bundle()
                        args.putInt("type", 2)
                        args.putString("uuid", uuid)
                        val storageStatusFragment = StorageProgressFragment()
                        storageStatusFragment.arguments = args
                        fragment.startFragment(storageStatusFragment)
                    })
                }
            }

            2 -> {
                val view = p1 as View
                val fragment = this.fragment
                // Type 0 (create) returns to the MainFragment beneath. Change-disk and
                // delete go to DeviceInfoSyncAction instead.
                if (fragment.type == 0) {
                    fragment.navigator.popTo(MainFragment::class.java, false)
                } else {
                    fragment.navigateTo(DeviceInfoSyncAction::class.java, false)
                }
            }

            3 -> {
                val request = p1 as RequestBuilder
                // All three request kinds share this shape: two headers naming the service and
                // route, plus accessToken and deviceId as query parameters.
                request.addHeader("x-service", "air-storage")
                request.addHeader("x-route", "/aircloud/v1/storage/create")
                val fragment = this.fragment
                val accessToken = fragment.mainViewModel.accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                // The !! throws NullPointerException when mainViewModel has no device, so a
                // request cannot be built without one.
                val device = fragment.mainViewModel.device!!
                val deviceId = device.deviceId
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                val kid = fragment.mainViewModel.kid

                // For example, raid true sends level "raid1" and raid false sends "basic".
                val level = if (fragment.raid) "raid1" else "basic"
                // disk_list is sent as the fragment holds it, which is null when the "disk_list"
                // argument was absent.
                request.setJsonBody(
                    "kid" to kid,
                    "level" to level,
                    "disk_list" to fragment.diskList,
                )
            }

            4 -> {
                val request = p1 as RequestBuilder
                request.addHeader("x-service", "air-storage")
                request.addHeader("x-route", "/aircloud/v1/storage/delete")
                val fragment = this.fragment
                val accessToken = fragment.mainViewModel.accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                val device = fragment.mainViewModel.device!!
                val deviceId = device.deviceId
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                val kid = fragment.mainViewModel.kid
                // uuid can be null if the fragment's arguments lacked it; it is placed in the body
                // unchanged.
                val uuid = fragment.uuid

                request.setJsonBody(
                    "kid" to kid,
                    "uuid" to uuid
                )
            }

            else -> {
                // Reached by kind 5 from the change-disk retry. new_disks carries the fragment's
                // current disk list.
                val request = p1 as RequestBuilder
                request.addHeader("x-service", "air-storage")
                request.addHeader("x-route", "/aircloud/v1/storage/changeDisk")
                val fragment = this.fragment
                val accessToken = fragment.mainViewModel.accessToken
                request.urlBuilder.addQueryParameter("accessToken", accessToken)
                val device = fragment.mainViewModel.device!!
                val deviceId = device.deviceId
                request.urlBuilder.addQueryParameter("deviceId", deviceId)
                val kid = fragment.mainViewModel.kid
                val uuid = fragment.uuid

                request.setJsonBody(
                    "kid" to kid,
                    "uuid" to uuid,
                    "new_disks" to fragment.diskList
                )
            }
        }
    }
}
