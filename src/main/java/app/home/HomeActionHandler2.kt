/*
 * Routes the home screen's list setup and click events through one two-argument callback, with the
 * kind passed to the constructor picking the branch. Kinds 1 and 2 run while a recycler adapter is
 * being built. They register the ImageNameModel and RecordModel item types and attach click
 * listeners that are new instances of this class with kinds 3 to 9, so a later click comes back
 * into invoke with a view holder and a position. Kind 3 matches the tapped function tile's label
 * against string resources, checks role or space where a tile needs it, then opens a web page,
 * pushes a fragment or starts a job. Kinds 4 to 9 act on a recent-record row: hide it after
 * confirmation, open one of its files, or open its detail screen, while kind 0 only reveals the
 * page content.
 */
package app.home

import ui.Helpers
import app.home.HomeActionHandler as StatusRequestInit
import android.content.Intent
import android.os.Bundle
import app.files2.BaseFragment
import app.filebrowser.LayoutTypeResolver
import app.filebrowser.MyShareFragment
import app.filebrowser.RecycleBinFragment
import app.filebrowser.SpaceFragment
import app.filebrowser.TagFragment
import app.device3.FileProtocolFragment
import app.device3.SambaFragment
import backup.BackupSettingFragment
import backup.SdBackupFragment
import app.log.LogHelper
import app.mime.FeatureFlags
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.space.SpaceFragments
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.RecordModel
import com.dalmerix.cloud.ui.activity.WebActivity
import java.lang.reflect.Modifier
import java.util.ArrayList
import kotlin.reflect.typeOf
import ui.getValueChecked
import androidx.core.os.bundleOf
import app.filebrowser.FileListFragment
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * Holds the HomeFragment that every branch reads from and a kind code fixed at construction. What
 * the two arguments mean depends on kind, so each branch casts them itself, and an argument of the
 * wrong type throws ClassCastException.
 */
internal class HomeActionHandler2(
    private val fragment: HomeFragment,
    private val kind: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(arg0: Any?, arg1: Any?) {
        // Kinds 0 to 8 have their own branches. Any other value lands in else, and the only other
        // value created in this class is the 9 given to R.id.item_4.
        when (kind) {
            0 -> {
                // Returns early when the fragment is no longer added, so a late callback does not
                // reach binding on a detached fragment.
                if (!fragment.isAdded) {
                    return
                }
                // showContent switches the PageRefreshLayout's state view to its content.
                fragment.binding!!.page.showContent()
            }

            1 -> {
                val scope = arg0 as RecyclerSetupScope
                val resolver = LayoutTypeResolver(13)
                // Interface models are registered apart from concrete model classes
                if (Modifier.isInterface(ImageNameModel::class.java.modifiers)) {
                    scope.interfaceTypes[typeOf<ImageNameModel>()] = resolver
                } else {
                    scope.types[typeOf<ImageNameModel>()] = resolver
                }
                // A click on R.id.item comes back as kind 3, with the holder as the first argument
                // and the clicked position as the second.
                scope.onClick(
                    R.id.item,
                    HomeActionHandler2(fragment, 3)
                )
            }

            2 -> {
                val scope = arg0 as RecyclerSetupScope
                val resolver = LayoutTypeResolver(14)
                // Interface models are registered apart from concrete model classes
                if (Modifier.isInterface(RecordModel::class.java.modifiers)) {
                    scope.interfaceTypes[typeOf<RecordModel>()] = resolver
                } else {
                    scope.types[typeOf<RecordModel>()] = resolver
                }
                // Each clickable view in a record row gets its own kind: the clear icon gets 4,
                // the single-file row gets 5, and the four slots item_1 to item_4 get kinds 6 to
                // 9.
                scope.onClick(
                    R.id.iv_clear,
                    HomeActionHandler2(fragment, 4)
                )
                scope.onClick(
                    R.id.item_single,
                    HomeActionHandler2(fragment, 5)
                )
                scope.onClick(
                    R.id.item_1,
                    HomeActionHandler2(fragment, 6)
                )
                scope.onClick(
                    R.id.item_2,
                    HomeActionHandler2(fragment, 7)
                )
                scope.onClick(
                    R.id.item_3,
                    HomeActionHandler2(fragment, 8)
                )
                scope.onClick(
                    R.id.item_4,
                    HomeActionHandler2(fragment, 9)
                )
            }

            3 -> {
                val itemHolder = arg0 as ItemHolder
                // Reads the model bound at the clicked position. The tile's label text, not an id,
                // decides which action runs below.
                val imageNameModel = Helpers.getValueChecked(arg1 as Int, itemHolder, "\$this\$onClick") as ImageNameModel
                val imageName = imageNameModel.name
                // Labels are compared with localized strings in this fixed order, and the first
                // match returns. If two resources had the same text, the tap would always go to
                // the earlier branch. A label that matches none of them reaches the final return,
                // and nothing happens.
                with(fragment) {
                    if (imageName == getString(R.string.home_baidu_disk)) {
                        trackEvent("event_function_baidu", null)
                        // Admin gate shared by several tiles. It passes when localUser's role is 1
                        // or loginUser.is_admin() is true. A null user makes its own check false,
                        // so with both users null the permit_error toast is shown.
                        if (!(appViewModel().localUser?.role == 1 || appViewModel().loginUser?.is_admin() == true)) {
                            LogHelper.showToastRes(R.string.permit_error)
                            return
                        }
                        // The page opens only when FeatureFlags.functionCache contains this key;
                        // otherwise a literal toast text is shown.
                        if (FeatureFlags.functionCache.has("baiduyun")) {
                            // Web tiles follow one pattern: WebActivity gets a url from one of the
                            // fragment's getters and an empty title, and only the extra flags such
                            // as fullscreen differ from tile to tile.
                            val intent = Intent(requireAppContext(), WebActivity::class.java)
                            intent.putExtra("url", getBaiduDiskUrl())
                            intent.putExtra("title", "")
                            requireAppContext().startActivity(intent)
                            return
                        }
                        LogHelper.showToast("不支持")
                        return
                    }
                    if (imageName == getString(R.string.home_deduplicate)) {
                        // A spaceType of 5 blocks this tile with the file_space_empty toast, and
                        // it blocks the file protocol and external tiles the same way.
                        if (mainViewModel.spaceType == 5) {
                            LogHelper.showToastRes(R.string.file_space_empty)
                            return
                        }
                        val intent2 = Intent(requireAppContext(), WebActivity::class.java)
                        intent2.putExtra("url", getDeduplicateUrl())
                        intent2.putExtra("title", "")
                        intent2.putExtra("fullscreen", true)
                        requireAppContext().startActivity(intent2)
                        return
                    }
                    if (imageName == getString(R.string.home_my_share)) {
                        trackEvent("event_function_share", null)
                        // Native tiles give the new fragment an empty Bundle as its arguments and
                        // push it with navigator.navigate.
                        val navigator = fragment.navigator
                        val bundle = Bundle()
                        val fragment2 =
                            MyShareFragment()
                        fragment2.arguments = bundle
                        navigator.navigate(fragment2)
                        return
                    }
                    if (imageName == getString(R.string.home_share_album)) {
                        trackEvent("event_function_album", null)
                        val intent3 =
                            Intent(requireAppContext(), WebActivity::class.java)
                        intent3.putExtra("url", getAlbumUrl())
                        intent3.putExtra("title", "")
                        requireAppContext().startActivity(intent3)
                        return
                    }
                    if (imageName == getString(R.string.home_remote_desktop)) {
                        if (!(appViewModel().localUser?.role == 1 || appViewModel().loginUser?.is_admin() == true)) {
                            LogHelper.showToastRes(R.string.permit_error)
                            return
                        }
                        val intent4 = Intent(requireAppContext(), WebActivity::class.java)
                        intent4.putExtra("url", getRemoteDesktopUrl())
                        intent4.putExtra("title", "")
                        intent4.putExtra("fullscreen", true)
                        requireAppContext().startActivity(intent4)
                        return
                    }
                    if (imageName == getString(R.string.home_album)) {
                        // The album tile does not navigate directly. It runs FileMoveTask kind 2
                        // through attachRefreshFragment.
                        fragment.attachRefreshFragment(null, FileMoveTask(fragment, null, 2))
                        return
                    }
                    if (imageName == getString(R.string.home_backup)) {
                        val navigator2 = fragment.navigator
                        val bundle2 = Bundle()
                        val backupSettingFragment2 = BackupSettingFragment()
                        backupSettingFragment2.arguments = bundle2
                        navigator2.navigate(backupSettingFragment2)
                        return
                    }
                    if (imageName == getString(R.string.home_file_manager)) {
                        val navigator3 = fragment.navigator
                        val bundle3 = Bundle()
                        // Only the file manager tile puts an argument in its bundle: fromHomeFunc
                        // set to true.
                        bundle3.putBoolean("fromHomeFunc", true)
                        val spaceFragment = SpaceFragment()
                        spaceFragment.arguments = bundle3
                        navigator3.navigate(spaceFragment)
                        return
                    }
                    if (imageName == getString(R.string.home_file_protocol)) {
                        if (mainViewModel.spaceType == 5) {
                            LogHelper.showToastRes(R.string.file_space_empty)
                            return
                        }
                        val navigator4 = fragment.navigator
                        val bundle4 = Bundle()
                        val fragment3 = FileProtocolFragment()
                        fragment3.arguments = bundle4
                        navigator4.navigate(fragment3)
                        return
                    }
                    if (imageName == getString(R.string.file_space_pc)) {
                        // The PC space tile uses the same admin gate before it opens
                        // PcSpaceFragment.
                        if (!(appViewModel().localUser?.role == 1 || appViewModel().loginUser?.is_admin() == true)) {
                            LogHelper.showToastRes(R.string.permit_error)
                            return
                        }
                        val navigator5 = fragment.navigator
                        val bundle5 = Bundle()
                        val fragment4 = PcSpaceFragment()
                        fragment4.arguments = bundle5
                        navigator5.navigate(fragment4)
                        return
                    }
                    if (imageName == getString(R.string.home_my_favorite)) {
                        trackEvent("event_function_favorites", null)
                        val navigator6 = fragment.navigator
                        // Favorites open a FileListFragment whose path model sets only file_type
                        // 10, together with an empty folder list.
                        val fileModel5 = FileModel(
                            file_type = 10
                        )
                        navigator6.start(FileListFragment().apply { arguments = bundleOf("path" to fileModel5, "folder" to ArrayList<Any>()) })
                        return
                    }
                    if (imageName == getString(R.string.home_samba)) {
                        trackEvent("event_function_samba", null)
                        // Samba is refused on a local login before any navigation.
                        if (appViewModel().isLocal) {
                            LogHelper.showToastRes(R.string.login_local_fun_not_support)
                            return
                        }
                        val navigator7 = fragment.navigator
                        val bundle6 = Bundle()
                        val fragment5 = SambaFragment()
                        fragment5.arguments = bundle6
                        navigator7.navigate(fragment5)
                        return
                    }
                    if (imageName == getString(R.string.file_space_efs)) {
                        // There are three outcomes. If EFS is disabled, FileMoveTask kind 1 runs.
                        // If it is enabled but efsPath is empty, the screen from createEfsEntry(2,
                        // 3) opens. Otherwise a file list opens directly at efsPath, titled with
                        // the localized EFS label.
                        if (!appViewModel().efsEnabled) {
                            fragment.attachRefreshFragment(null, FileMoveTask(fragment, null, 1))
                            return
                        } else {
                            if (appViewModel().efsPath.isEmpty()) {
                                fragment.navigator.navigate(
                                    SpaceFragments.createEfsEntry(
                                        2,
                                        3
                                    )
                                )
                                return
                            } else {
                                val efsTitle = getString(R.string.file_space_efs)
                                val efsPath = appViewModel().efsPath
                                val fileModel = FileModel(
                                    efsTitle,
                                    efsPath,
                                    0,
                                    0,
                                    0,
                                    1
                                )
                                val navigator8 = fragment.navigator
                                navigator8.start(FileListFragment().apply { arguments = bundleOf("path" to fileModel, "folder" to ArrayList<Any>()) })
                                return
                            }
                        }
                    }
                    if (imageName == getString(R.string.home_my_download)) {
                        trackEvent("event_function_downloaded", null)
                        // The download screen is reached only through the storage permission
                        // check, which is handed HomeActionHandler kind 20 as its callback.
                        checkStoragePermission(StatusRequestInit(fragment, 20))
                        return
                    }
                    if (imageName == getString(R.string.file_space_public)) {
                        // With no public spaces the tap is ignored without a message. Otherwise
                        // the number of selected spaces decides: exactly one opens a file list at
                        // that space's path; more than one, for example three, opens the list from
                        // createSpaceList(10); zero shows file_space_empty.
                        if (appViewModel().publicSpaces.isNotEmpty()) {
                            if (mainViewModel.selectedSpaces().size == 1) {
                                val publicTitle = getString(R.string.file_space_public)
                                // With exactly one space selected, index 0 is that space.
                                val path = mainViewModel.selectedSpaces()[0].path
                                val fileModel2 = FileModel(
                                    publicTitle,
                                    path,
                                    0,
                                    0,
                                    0,
                                    1
                                )
                                val navigator9 = fragment.navigator
                                navigator9.start(FileListFragment().apply { arguments = bundleOf("path" to fileModel2, "folder" to ArrayList<Any>()) })
                                return
                            } else if (mainViewModel.selectedSpaces().size > 1) {
                                fragment.navigator.navigate(
                                    SpaceFragments.createSpaceList(
                                        10
                                    )
                                )
                                return
                            } else {
                                LogHelper.showToastRes(R.string.file_space_empty)
                                return
                            }
                        }
                        return
                    }
                    if (imageName == getString(R.string.file_space_external)) {
                        if (mainViewModel.spaceType == 5) {
                            LogHelper.showToastRes(R.string.file_space_empty)
                            return
                        }
                        val navigator10 = fragment.navigator
                        val bundle7 = Bundle()
                        val fragment6 = ExternalFragment()
                        fragment6.arguments = bundle7
                        navigator10.navigate(fragment6)
                        return
                    }
                    if (imageName == getString(R.string.home_recycle_bin)) {
                        trackEvent("event_function_recycle", null)
                        val navigator11 = fragment.navigator
                        val bundle8 = Bundle()
                        val fragment7 = RecycleBinFragment()
                        fragment7.arguments = bundle8
                        navigator11.navigate(fragment7)
                        return
                    }
                    if (imageName == getString(R.string.file_action_tag)) {
                        trackEvent("event_function_label", null)
                        val navigator12 = fragment.navigator
                        val bundle9 = Bundle()
                        val fragment8 = TagFragment()
                        fragment8.arguments = bundle9
                        navigator12.navigate(fragment8)
                        return
                    }
                    if (imageName == getString(R.string.home_movie_wall)) {
                        val intent5 = Intent(requireAppContext(), WebActivity::class.java)
                        intent5.putExtra("url", getVideoWallUrl())
                        intent5.putExtra("title", "")
                        intent5.putExtra("fullscreen", true)
                        // The movie wall is the only web tile that also sets darkMode.
                        intent5.putExtra("darkMode", true)
                        requireAppContext().startActivity(intent5)
                        return
                    }
                    if (imageName == getString(R.string.home_docker)) {
                        if (!(appViewModel().localUser?.role == 1 || appViewModel().loginUser?.is_admin() == true)) {
                            LogHelper.showToastRes(R.string.permit_error)
                            return
                        }
                        val intent6 = Intent(requireAppContext(), WebActivity::class.java)
                        intent6.putExtra("url", getDockerUrl())
                        intent6.putExtra("title", "")
                        // The docker page is the only web tile that sets useWebsocket, and it uses
                        // the same admin gate first.
                        intent6.putExtra("useWebsocket", true)
                        requireAppContext().startActivity(intent6)
                        return
                    }
                    if (imageName == getString(R.string.home_sd_backup)) {
                        if (!(appViewModel().localUser?.role == 1 || appViewModel().loginUser?.is_admin() == true)) {
                            LogHelper.showToastRes(R.string.permit_error)
                            return
                        }
                        // Resets sdBackupState to null before the backup screen opens, so the
                        // screen does not start from an earlier value.
                        appViewModel().sdBackupState.setValue(null)
                        val navigator13 = fragment.navigator
                        val bundle10 = Bundle()
                        val sdBackupFragment = SdBackupFragment()
                        sdBackupFragment.arguments = bundle10
                        navigator13.navigate(sdBackupFragment)
                        return
                    }
                    if (imageName == getString(R.string.file_action_more)) {
                        val navigator14 = fragment.navigator
                        val bundle11 = Bundle()
                        val allFuncFragment2 = AllFuncFragment()
                        allFuncFragment2.arguments = bundle11
                        navigator14.navigate(allFuncFragment2)
                        return
                    }
                    return
                }
            }

            4 -> {
                val itemHolder2 = arg0 as ItemHolder
                val recordModel = Helpers.getValueChecked(arg1 as Int, itemHolder2, "\$this\$onClick") as RecordModel
                // Hiding a recent record asks for confirmation first. The answer goes to
                // RecordActionHandler2 kind 0, which starts the hide job only when the answer is
                // true.
                BaseFragment.showConfirmDialog(
                    fragment,
                    R.string.home_recent_hide_tip,
                    null,
                    null,
                    RecordActionHandler2(fragment, recordModel, 0),
                    30
                )
            }

            5 -> {
                val itemHolder3 = arg0 as ItemHolder
                val recordModel2 = Helpers.getValueChecked(arg1 as Int, itemHolder3, "\$this\$onClick") as RecordModel
                // Rebuilds a FileModel from the record so the generic viewers can open it. It
                // copies name, path, size, mtime, file_type and pubUrl, and passes the three zero
                // arguments as they stand.
                val fileModel3 = FileModel(
                    recordModel2.name,
                    recordModel2.path,
                    recordModel2.size,
                    recordModel2.mtime,
                    0,
                    0,
                    0,
                    recordModel2.file_type,
                    pubUrl = recordModel2.pubUrl
                )
                val fileType = fileModel3.file_type
                val baseFileFragment = fragment
                // Dispatches on file_type: 3 opens the photo viewer, 1 the video player and 2 the
                // music player, each given a one-item list holding only this file. Any other
                // value, for example 0, goes to openFile.
                if (fileType == 3) {
                    baseFileFragment.openPhotoViewer(
                        fileModel3,
                        listOf(
                            fileModel3
                        )
                    )
                    return
                } else if (fileModel3.file_type == 1) {
                    baseFileFragment.openVideoPlayer(
                        fileModel3,
                        listOf(
                            fileModel3
                        )
                    )
                    return
                } else if (fileModel3.file_type == 2) {
                    baseFileFragment.openMusicPlayer(
                        fileModel3,
                        listOf(
                            fileModel3
                        )
                    )
                    return
                } else {
                    baseFileFragment.openFile(fileModel3)
                    return
                }
            }

            6 -> {
                val itemHolder4 = arg0 as ItemHolder
                val recordModel3 = Helpers.getValueChecked(arg1 as Int, itemHolder4, "\$this\$onClick") as RecordModel
                // Slots item_1, item_2 and item_3 pass their slot index 0, 1 and 2 to
                // openFileByType together with the row's record.
                fragment.openFileByType(0, recordModel3)
            }

            7 -> {
                val itemHolder5 = arg0 as ItemHolder
                val recordModel4 = Helpers.getValueChecked(arg1 as Int, itemHolder5, "\$this\$onClick") as RecordModel
                fragment.openFileByType(1, recordModel4)
            }

            8 -> {
                val itemHolder6 = arg0 as ItemHolder
                val recordModel5 = Helpers.getValueChecked(arg1 as Int, itemHolder6, "\$this\$onClick") as RecordModel
                fragment.openFileByType(2, recordModel5)
            }

            else -> {
                val itemHolder7 = arg0 as ItemHolder
                val recordModel6 = Helpers.getValueChecked(arg1 as Int, itemHolder7, "\$this\$onClick") as RecordModel
                // For the fourth slot, a record with more than four files, for example file_count
                // 7, opens RecordDetailFragment with the record serialized under "record". A
                // record with 4 or fewer files opens the file at slot index 3, as the other slots
                // do.
                if (recordModel6.file_count > 4) {
                    val navigator15 = fragment.navigator
                    val bundle12 = Bundle()
                    bundle12.putSerializable("record", recordModel6)
                    val fragment9 = RecordDetailFragment()
                    fragment9.arguments = bundle12
                    navigator15.navigate(fragment9)
                    return
                } else {
                    fragment.openFileByType(3, recordModel6)
                    return
                }
            }
        }
    }
}
