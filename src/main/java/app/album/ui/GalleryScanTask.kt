/*
 * Loads the gallery folder list on the IO dispatcher, sets each folder's display path from the
 * main view model, and shows the list in the recycler. Kind 0 loads once. If any folder has status
 * 1, it sets fragment.hasPendingReload, disables the scan menu, waits one second and calls
 * reloadAlbums. Any other kind loops while hasPendingReload stays true, refetching every second
 * until no folder reports status 1. It then clears the flag and re-enables the scan button. The
 * flag is the only state the two kinds share.
 */
package app.album.ui

import com.drake.net.internal.NetDeferred
import app.album.ui.GalleyDirRequest as ApiRequest
import app.album.ui.GalleryDirActions as DataWriterFinish

import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class GalleryScanTask(
    val fragment: AlbumFolderFragment,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val res = scope.async(Dispatchers.IO, block = ApiRequest(DataWriterFinish(fragment, 4), null, 1))
                val list = NetDeferred(res).await() as List<GalleyDirModel>
                list.forEach {
                    // Each model is changed in place before it is handed to the adapter, so the
                    // rows bind with display already filled.
                    it.display = fragment.getMainViewModel().getDisplayPath(fragment.requireContext(), FileModel(path = it.path))
                }
                fragment.binding.rv.models = list
                val scanning = list.any { it.status == 1 }
                if (scanning) {
                    fragment.hasPendingReload = true
                    fragment.binding.includeTitlebar.ivScan.setImageResource(R.drawable.ic_menu_scan_disable)
                    fragment.binding.includeTitlebar.menuView.isEnabled = false
                    // delay is cancellable, so if the scope is cancelled during this second,
                    // reloadAlbums is never called.
                    delay(1000L)
                    fragment.reloadAlbums()
                }
            }
            // Poll while any folder still reports status 1, then re-enable the scan button.
            else -> while (fragment.hasPendingReload) {
                // If hasPendingReload is already false on entry, the loop body never runs and
                // nothing is fetched.
                val res = scope.async(Dispatchers.IO, block = ApiRequest(DataWriterFinish(fragment, 5), null, 2))
                var list = NetDeferred(res).await() as List<GalleyDirModel>
                list.forEach {
                    it.display = fragment.getMainViewModel().getDisplayPath(fragment.requireContext(), FileModel(path = it.path))
                }
                fragment.binding.rv.models = list
                if (list.any { it.status == 1 }) {
                    delay(1000L)
                } else {
                    fragment.hasPendingReload = false
                    fragment.binding.includeTitlebar.ivScan.setImageResource(R.drawable.ic_menu_scan)
                    fragment.binding.includeTitlebar.menuView.isEnabled = true
                }
            }
        }
    }
}
