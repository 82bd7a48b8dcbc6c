/*
 * Handles the space screen's lists through one function object whose kind picks between
 * configuring a BindingAdapter and handling an event. Setup kinds register a model type with a
 * layout resolver and attach click listeners that are new SpaceClickHandler instances on the same
 * fragment: 4 for shortcuts, 6 for space items, 1 to 3 for disks and 5 for spaces. Clicks
 * therefore come back through invoke. Each click handler reads its row's model from the holder. It
 * then opens a file list, folder picker, dialog or page through the fragment, its parent
 * MainFragment or its navigator. The branches share state in the fragment's mainViewModel (status,
 * EFS flag and path, public spaces, user info) and in FeatureFlags.isPartitionMode.
 */
package app.filebrowser

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogDismissListener
import app.album.ui.ViewTypeMapper
import app.backup.MainFragment
import app.log.LogHelper
import app.login.DialogBinder3 as CustomDialogBinder
import app.mime.FeatureFlags
import app.filebrowser.EfsPages as CollectionUtils
import app.filebrowser.LayoutTypeResolver as SpaceLayoutResolver
import app.filebrowser.FileNav as StringUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.SpaceModel
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * fragment supplies the view model, navigation and dialogs for every branch; kind is fixed per
 * instance and is compared only inside invoke.
 */
class SpaceClickHandler(val fragment: SpaceFragment, val kind: Int) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            // Kinds 0, 8, 9 and every kind not listed are adapter setup blocks that take (adapter,
            // RecyclerView). Kinds 1 to 6 are clicks that take (view holder, position). Kind 7
            // reads only the Throwable in p2 (the load's finally block: null when it succeeded).
            0 -> setupShortcuts(p1 as BindingAdapter, p2 as RecyclerView)
            1 -> onDiskClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            2 -> onEjectClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            3 -> onRenameClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            4 -> onShortcutClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            5 -> onSpaceClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            6 -> onSpaceItemClick(p1 as BindingAdapter.BindingViewHolder, p2 as Int)
            7 -> onLoadError(p2 as Throwable?)
            8 -> setupSpaceItems(p1 as BindingAdapter, p2 as RecyclerView)
            9 -> setupDisks(p1 as BindingAdapter, p2 as RecyclerView)
            else -> setupSpaces(p1 as BindingAdapter, p2 as RecyclerView)
        }
    }

    /**
     * Shortcut rows are ImageNameModel items. A tap on R.id.item goes to kind 4, which then
     * branches on the row's name.
     */
    private fun setupShortcuts(adapter: BindingAdapter, recyclerView: RecyclerView) {
        adapter.addType<ImageNameModel>(ViewTypeMapper(29))
        with(adapter) {
            // This onClick is called on the id and resolved against the adapter's scope, so it
            // only compiles inside with(adapter).
            R.id.item.onClick(SpaceClickHandler(fragment, 4))
        }
    }

    private fun onDiskClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Status 5 stops the disk from opening and shows the empty-space toast instead;
        // onSpaceClick has the same guard.
        if (fragment.mainViewModel.status == 5) {
            LogHelper.showToastRes(R.string.file_space_empty)
            return
        }
        // The unchecked cast throws if this fragment's parent is not a MainFragment; file lists
        // are shown through that parent's cameraSession().
        val mainFragment = fragment.parentFragment as MainFragment
        val disk = holder.getModel<SpaceModel>()

        // In partition mode a null or empty partition list does nothing and shows no message. One
        // partition opens directly. More than one opens a folder picker so the user can choose.
        if (FeatureFlags.isPartitionMode) {
            val partitions = disk.partitions
            if (partitions.isNullOrEmpty()) {
                return
            }

            if (partitions.size == 1) {
                // A single partition is opened directly unless it is read-only
                val partition = partitions[0]
                if (partition.read_write_status == 2) {
                    LogHelper.showToastRes(R.string.external_disk_read_only)
                    return
                }
                // The model carries the disk's name but the partition's path, and is marked is_dir
                // = 1, unlike the whole-disk model built below.
                val fileModel = FileModel(disk.name, partition.path, is_dir = 1)
                val session = mainFragment.cameraSession()
                val bundle = StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>())
                val fileListFragment = FileListFragment()
                fileListFragment.arguments = bundle
                session.show(fileListFragment)
            } else {
                // Several partitions: let the user pick one
                val session = mainFragment.cameraSession()
                val folder = ArrayList<String>()
                val bundle = Bundle()
                // The picker gets the whole disk, not a chosen partition, plus operation code 11
                // and an empty "folder" list.
                bundle.putSerializable("disk", disk)
                bundle.putInt("opr", 11)
                bundle.putStringArrayList("folder", folder)
                val folderPickerFragment = FolderPickerFragment()
                folderPickerFragment.arguments = bundle
                session.show(folderPickerFragment)
            }
            return
        }

        // Outside partition mode the disk's own path opens, with no read-only check.
        val fileModel = FileModel(disk.name, disk.path)
        val session = mainFragment.cameraSession()
        val bundle = StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>())
        val fileListFragment = FileListFragment()
        fileListFragment.arguments = bundle
        session.show(fileListFragment)
    }

    private fun onEjectClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val disk = holder.getModel<SpaceModel>()

        // Only the first partition is ejected, however many the disk has; a null or empty list
        // returns without any dialog.
        if (FeatureFlags.isPartitionMode) {
            val partitions = disk.partitions
            if (partitions.isNullOrEmpty()) {
                return
            }

            val partition = partitions[0]

            // ejectDisk runs only from the tip dialog's confirm callback, so dismissing the dialog
            // leaves the disk mounted.
            fragment.showLaterTipDialog(R.string.file_space_eject_tip, null, null, confirm = {
                fragment.ejectDisk(partition)
            })
            return
        }

        fragment.showLaterTipDialog(R.string.file_space_eject_tip, null, null, confirm = {
            fragment.ejectDisk(disk)
        })
    }

    private fun onRenameClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val disk = holder.getModel<SpaceModel>()
        // The dialog binder gets the disk and fragment. Its dismissal is reported through
        // DialogDismissListener kind 18. requireContext() throws if the fragment is detached when
        // the mask colour is read.
        CustomDialog.show(CustomDialogBinder(14, disk, fragment, false))
                .setDialogLifecycleCallback(DialogDismissListener(fragment, 18))
                .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
    }

    private fun onShortcutClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val name = holder.getModel<ImageNameModel>().name

        // The row's name is compared with localized strings one by one. A name equal to none of
        // them matches no branch, so the tap does nothing.
        when (name) {
            fragment.getString(R.string.file_space_efs) -> {
                // 先判断是否登录
                if (!fragment.mainViewModel.isEfsEnabled) {
                    // With EFS not enabled, openInnerEfs() runs inside LogHelper.launchScope for
                    // the fragment, and its result is handed to hostActivity.start.
                    LogHelper.launchScope(fragment) { fragment.hostActivity.start(fragment.mainViewModel.openInnerEfs()) }
                    return
                }

                // EFS is enabled but has no path yet, so a placeholder page starts instead of a
                // file list.
                if (fragment.mainViewModel.efsPath.isEmpty()) {
                    fragment.hostActivity.start(CollectionUtils.getPlaceholder(0, 7))
                    return
                }

                val fileModel = FileModel(fragment.getString(R.string.file_space_efs),
                        fragment.mainViewModel.efsPath, is_dir = 1)
                val navigator = fragment.navigator
                StringUtils.navigateFileList(
                        StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>()), navigator)
            }

            fragment.getString(R.string.file_space_public) -> {
                // An empty publicSpaces list returns silently. publicSpaceList() is then read for
                // size: exactly one space opens directly, more than one opens the space picker.
                // The toast is reached only when publicSpaceList() is empty while publicSpaces is
                // not.
                if (fragment.mainViewModel.publicSpaces.isEmpty()) {
                    return
                }

                if (fragment.mainViewModel.publicSpaceList().size == 1) {
                    val fileModel = FileModel(fragment.getString(R.string.file_space_public),
                            fragment.mainViewModel.publicSpaceList()[0].path, is_dir = 1)
                    val navigator = fragment.navigator
                    StringUtils.navigateFileList(
                            StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>()), navigator)
                } else if (fragment.mainViewModel.publicSpaceList().size > 1) {
                    fragment.hostActivity.start(CollectionUtils.getSpacePicker(10))
                } else {
                    LogHelper.showToastRes(R.string.file_space_empty)
                }
            }

            fragment.getString(R.string.home_my_favorite) -> {
                fragment.trackEvent("event_function_favorites", null)
                val navigator = fragment.navigator
                // Favourites are opened from a model with only file_type = 10 set and no path.
                val fileModel = FileModel(file_type = 10)
                StringUtils.navigateFileList(
                        StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>()), navigator)
            }

            fragment.getString(R.string.home_my_download) -> {
                fragment.trackEvent("event_function_downloaded", null)
                // The downloads page opens only from the permission check's callback, so it never
                // opens when storage permission is not granted.
                fragment.checkStoragePermission {
                    fragment.openDownload()
                }
            }

            fragment.getString(R.string.home_recycle_bin) -> {
                fragment.trackEvent("event_function_recycle", null)
                val navigator = fragment.navigator
                val bundle = Bundle()
                // The recycle bin gets an empty bundle and is pushed with navigator.navigate, not
                // navigateFileList.
                val recycleBinFragment = RecycleBinFragment()
                recycleBinFragment.arguments = bundle
                navigator.navigate(recycleBinFragment)
            }
        }
    }

    private fun onSpaceClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Same status guard and file-list opening as the whole-disk path of onDiskClick, built
        // from the space's name and path.
        if (fragment.mainViewModel.status == 5) {
            LogHelper.showToastRes(R.string.file_space_empty)
            return
        }
        val mainFragment = fragment.parentFragment as MainFragment
        val space = holder.getModel<SpaceModel>()
        val fileModel = FileModel(space.name, space.path)
        val session = mainFragment.cameraSession()
        val bundle = StringUtils.createFileBundle("path", fileModel, "folder", ArrayList<String>())
        val fileListFragment = FileListFragment()
        fileListFragment.arguments = bundle
        session.show(fileListFragment)
    }

    private fun onSpaceItemClick(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val space = holder.getModel<SpaceModel>()

        // Without user info the space opens only from the onLogin callback; with it, the space
        // opens at once.
        if (fragment.mainViewModel.userInfo() == null) {
            fragment.attachRefreshFragment(null, onLogin = {
                fragment.openSpace(space)
            })
        } else {
            fragment.openSpace(space)
        }
    }

    private fun onLoadError(th: Throwable?) {
        // p2 is null when loading succeeded; in both cases the page leaves its loading state.
        // binding!! throws if the view is already destroyed.
        th?.printStackTrace()
        val binding = fragment.binding!!
        (binding.page as PageRefreshLayout).showContent()
    }

    private fun setupSpaceItems(adapter: BindingAdapter, recyclerView: RecyclerView) {
        // Resolver kind 1 chooses the layout. Only R.id.item is clickable, and it goes to kind 6.
        adapter.addType<SpaceModel>(SpaceLayoutResolver(1))
        adapter.onClick(R.id.item, block = SpaceClickHandler(fragment, 6))
    }

    private fun setupDisks(adapter: BindingAdapter, recyclerView: RecyclerView) {
        adapter.addType<SpaceModel>(ViewTypeMapper(28))
        // Both the checkbox and the row open the disk through kind 1; eject and rename buttons go
        // to kinds 2 and 3.
        adapter.onClick(R.id.cb, R.id.item, block = SpaceClickHandler(fragment, 1))
        adapter.onClick(R.id.rl_eject, block = SpaceClickHandler(fragment, 2))
        adapter.onClick(R.id.iv_rename, block = SpaceClickHandler(fragment, 3))
    }

    private fun setupSpaces(adapter: BindingAdapter, recyclerView: RecyclerView) {
        // Resolver kind 0 chooses the layout. Checkbox and row taps both go to kind 5.
        adapter.addType<SpaceModel>(SpaceLayoutResolver(0))
        adapter.onClick(R.id.cb, R.id.item, block = SpaceClickHandler(fragment, 5))
    }
}
