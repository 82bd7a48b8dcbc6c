/*
 * Serves as both the setup block and the item-click handler of the upload menu list, chosen by
 * mode. With mode 0 it receives the list adapter, registers ImageNameModel rows and installs a new
 * handler in mode 1 for taps on R.id.item, sharing the same dialog, fragment and target-file
 * reference. In the click role it closes the menu and dispatches on the tapped row's displayed
 * name. The target-file ObjectRef is shared by these handlers, so a default written during one tap
 * is seen by later taps.
 */
package app.files2

import kotlin.reflect.typeOf
import com.drake.brv.onClick
import com.drake.brv.onLongClick
import android.content.pm.PackageManager
import android.os.Bundle
import app.filebrowser.SpaceSelectFragment
import app.log.LogHelper
import app.login.DialogBinder3
import app.login.ItemLayoutSelector
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.tencent.mmkv.MMKV
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Ref
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope

/**
 * UploadMenuHandler sets up the upload menu list (mode 0) and handles clicks on its items (other modes)
 */
class UploadMenuHandler(
    private val dialog: CustomDialog,
    private val fragment: FileActionsFragment,
    private val targetFile: Ref.ObjectRef<FileModel?>,
    private val mode: Int
) : Function2<Any, Any, Unit> {

    /**
     * p1 is the adapter in setup mode and the tapped view holder otherwise; p2 is not read.
     */
    override fun invoke(p1: Any, p2: Any) {
        if (mode == 0) {
            with(p1 as RecyclerSetupScope) {
                // Interface models and concrete models are registered in separate type maps
                if (Modifier.isInterface(ImageNameModel::class.java.modifiers)) {
                    interfaceTypes[typeOf<ImageNameModel>()] = ItemLayoutSelector(2, 10) as Any.(Int) -> Int
                } else {
                    types[typeOf<ImageNameModel>()] = ItemLayoutSelector(2, 11) as Any.(Int) -> Int
                }
                val item = intArrayOf(R.id.item)
                onClick(item, UploadMenuHandler(dialog, fragment, targetFile, 1))
            }
        } else {
            val holder = p1 as ItemHolder
            // The menu is dismissed before any action, including the WeChat check that may return
            // early.
            dialog.dismiss()
            val data = holder.getModel<ImageNameModel>()
            // Rows are matched by comparing their text with localized strings, so a row whose name
            // matches none of them does nothing beyond closing the menu.
            when {
                data.name == fragment.getString(R.string.home_create_dir) -> {
                    // Requires a non-null target file; option 6 is passed to showFileOptions.
                    FileActionsFragment.showFileOptions(fragment, targetFile.element!!, 6)
                }
                data.name == fragment.getString(R.string.home_picture) -> {
                    fragment.trackEvent("event_file_upload_pictures", null)
                    // Upload categories run only through the storage permission check; picture,
                    // video, music, document and other map to SpaceTypeAction selectors 0 to 4, so
                    // a tap on video builds selector 1.
                    fragment.checkStoragePermission(SpaceTypeAction(targetFile, fragment, 0))
                }
                data.name == fragment.getString(R.string.home_video) -> {
                    fragment.trackEvent("event_file_upload_video", null)
                    fragment.checkStoragePermission(SpaceTypeAction(targetFile, fragment, 1))
                }
                data.name == fragment.getString(R.string.home_music) -> {
                    fragment.trackEvent("event_file_upload_music", null)
                    fragment.checkStoragePermission(SpaceTypeAction(targetFile, fragment, 2))
                }
                data.name == fragment.getString(R.string.home_doc) -> {
                    fragment.trackEvent("event_file_upload_document", null)
                    fragment.checkStoragePermission(SpaceTypeAction(targetFile, fragment, 3))
                }
                data.name == fragment.getString(R.string.home_other) -> {
                    fragment.trackEvent("event_file_upload_other", null)
                    fragment.checkStoragePermission(SpaceTypeAction(targetFile, fragment, 4))
                }
                data.name == fragment.getString(R.string.home_move_efs) -> {
                    // Requires a current file, which is posted to profileState before
                    // SpaceSelectFragment opens with opr set to 4.
                    fragment.mainViewModel.profileState.postValue(fragment.getCurrentFile()!!)
                    fragment.navigator.start(SpaceSelectFragment().apply {
                        arguments = Bundle().apply { putInt("opr", 4) }
                    })
                }
                data.name == fragment.getString(R.string.home_wechat) -> {
                    fragment.trackEvent("event_file_upload_wechat", null)
                    val pm = fragment.requireAppContext().packageManager
                    // getPackageInfo throws NameNotFoundException when com.tencent.mm is not
                    // installed, which shows a toast and ends the handler.
                    try {
                        pm.getPackageInfo("com.tencent.mm", 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        LogHelper.showToastRes(R.string.home_wechat_not_install)
                        return
                    }
                    // With no target yet, falls back to the system disk space path and stores it
                    // in the shared reference; if neither exists, nothing further happens.
                    if (targetFile.element == null && fragment.mainViewModel.systemDiskSpace != null) {
                        targetFile.element = FileModel(path = fragment.mainViewModel.systemDiskSpace!!.path)
                    }
                    targetFile.element?.let {
                        // The wechat_upload_tip flag defaults to true, so until it is stored as
                        // false the non-cancelable tip dialog is shown instead of opening WeChat
                        // directly.
                        if (MMKV.mmkvWithID(fragment.mainViewModel.mmkvId()).decodeBool("wechat_upload_tip", true)) {
                            val dialogBinder2 = DialogBinder3(fragment, it, 6)
                            CustomDialog.show(dialogBinder2).setCancelable(false)
                                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                        } else {
                            fragment.openInWechat(it)
                        }
                    }
                }
            }
        }
    }
}
