/*
 * Handles the gallery-folder screen's actions through one Function1 chosen by the type number, all
 * reading state from owner. Type 2 collects the path of every folder in owner.galleyDirs, and
 * types 6 and the last type collect only the checked ones. Either way the paths go into a fresh
 * list, which is given to GalleryDirTask or to the syncing dialog. Types 4 and 5 prepare the same
 * gallery-dir request, and type 3 hands the folders to SpaceSelectFragment through
 * mainViewModel.internalSpaces. Every branch returns Unit.
 */
package app.album.ui

import ui.Helpers


import com.drake.brv.utils.bindingAdapter

import app.log.LogHelper.Companion.attachRefreshFragment

import app.fade.RequestBuilder
import app.filebrowser.SpaceSelectFragment
import app.log.LogHelper
import app.login.SyncingDialogBinder
import app.mime.ViewUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.GalleyDirModel

class GalleryDirActions(val owner: AlbumFolderFragment, val type: Int) : Function1<Any, Any?> {

    override fun invoke(value: Any) : Any? {
        when(type){
            // While the adapter is in toggle mode the back action goes to the fragment, otherwise
            // to the host activity.
            0->(if (owner.binding.rv.bindingAdapter.toggleMode) owner::onBackPressed else owner.hostActivity::onBackPressed)()
            1->owner.onBackPressed()
            2->{
                val dirPaths = ArrayList<String>()
                owner.galleyDirs.forEach { dirPaths.add(it.path) }
                owner.attachRefreshFragment(block = GalleryDirTask(owner, dirPaths, null, 1))
            }
            3->{
                // internalSpaces is replaced with one FileModel per folder, holding its name and
                // path, before the picker opens with "opr" set to 8.
                owner.mainViewModel.internalSpaces =
                    ArrayList<FileModel>().apply { owner.galleyDirs.forEach { add(FileModel(it.name, it.path)) } }
                val bundle= Helpers.bundleWithInt(8, "opr")
                val spaceSelectFragment = SpaceSelectFragment()
                spaceSelectFragment.setArguments(bundle)
                owner.hostActivity.start(spaceSelectFragment)
            }
            4->{
                val operations=value as RequestBuilder
                operations.addHeader("x-service", "air-cloud")
                operations.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/dir")
                operations.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                // device may be null, in which case null is passed as the deviceId value.
                operations.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.device?.deviceId)
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken
                )
            }
            // Builds exactly the same headers, query parameters and body as type 4.
            5->{
                val operations=value as RequestBuilder
                operations.addHeader("x-service", "air-cloud")
                operations.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/dir")
                operations.urlBuilder.addQueryParameter("accessToken", owner.mainViewModel.loginToken)
                operations.urlBuilder.addQueryParameter("deviceId", owner.mainViewModel.device?.deviceId)
                ViewUtils.setJsonBody(
                    operations,
                    "kid" to owner.mainViewModel.deviceToken
                )
            }
            6->{
                val dirPaths = ArrayList<String>()
                // Every checked item must be a GalleyDirModel, or the cast throws. The paths are
                // copied into dirPaths before onBackPressed runs, so the task keeps its own list.
                owner.getCheckedItems().forEach { dirPaths.add((it as GalleyDirModel).path) }
                owner.attachRefreshFragment(block = GalleryDirTask(owner, dirPaths, null, 1))
                owner.onBackPressed()
            }
            7->{
                // Only the first checked folder is offered for rename, and with nothing checked
                // this does nothing.
                if (owner.getCheckedItems().isNotEmpty()) {
                    val g = owner.getCheckedItems()[0] as GalleyDirModel
                    owner.showRenameDialog(FileModel(g.name, g.path, type = 1))
                }
            }
            else->{
                // Collects the checked paths the same way as type 6, but hands them to a syncing
                // dialog shown over the dialog_mask color.
                val dirPaths = ArrayList<String>()
                owner.getCheckedItems().forEach { dirPaths.add((it as GalleyDirModel).path) }
                CustomDialog.show(SyncingDialogBinder(owner, dirPaths, 9))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                owner.onBackPressed()
            }
        }
        return Unit
    }
}
