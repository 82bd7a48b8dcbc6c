/*
 * Handles the disk-selection screen's actions, chosen by kind: 0 goes back, 1 reruns the refresh
 * coroutine, 2 opens StorageModeFragment with the fragment's disk list, and any other kind fills
 * in the disk-list request.
 */
package app.storage

import android.os.Bundle
import app.coroutines.SwitchingCoroutine
import app.fade.RequestBuilder
import app.mime.setJsonBody
import com.tencent.mmkv.MMKV
import app.log.LogHelper.Companion.attachRefreshFragment

internal class DiskClickAction(
    private val fragment: StorageDiskFragment,
    private val kind: Int,
    ) : (Any?) -> Unit {

    override fun invoke(p0: Any?) {
        when (kind) {

            0 -> {
                fragment.navigator.onBackPressed()
            }

            1 -> {
                // Uses the same SwitchingCoroutine arguments as StorageDiskFragment.loadData, and
                // passes 7 as the last argument.
                fragment.attachRefreshFragment(null, SwitchingCoroutine(fragment, null, 15), 7)
            }

            2 -> {
                fragment.start(StorageModeFragment().apply {
                    // putParcelableArrayList needs an ArrayList, so the list is copied into one
                    // under the key disk_list.
                    arguments = Bundle().apply { putParcelableArrayList("disk_list", ArrayList(fragment.storage)) }
                })
            }

            else -> {
                // Kinds other than 0 to 2 require p0 to be a RequestBuilder, or this cast throws
                // ClassCastException.
                p0 as RequestBuilder
                p0.addHeader("x-service", "air-storage")
                p0.addHeader("x-route", "/aircloud/v1/storage/diskList")
                p0.url.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                p0.url.addQueryParameter("deviceId", fragment.mainViewModel.deviceModel?.deviceId)
                p0.setJsonBody(
                    Pair("areaType", MMKV.defaultMMKV().decodeString("app_language", "en")),
                    Pair("kid", fragment.mainViewModel.kid)
                )
            }

        }
    }

}
