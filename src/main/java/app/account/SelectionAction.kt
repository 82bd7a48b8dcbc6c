/*
 * Routes checkbox callbacks from several list screens, plus one image-load callback, through a
 * single three-argument function object, with caseId choosing the branch. In each list branch,
 * receiver is the list adapter and extra is the owning fragment. These branches read the item at
 * position p1, copy p2 into its checked flag and call notifyChange. They then refresh the
 * fragment's buttons, labels or panels from the adapter's checked count or from the fragment's own
 * collections. Branch 1 takes p3 as a go-ahead flag, and the final branch takes it as an image
 * source.
 */
package app.account

import app.account.AuthFragment as RemoteAccessFragment
import com.dalmerix.cloud.bean.getTag_name
import com.dalmerix.cloud.bean.getTotal_capacity
import com.dalmerix.cloud.bean.getFssize
import com.dalmerix.cloud.bean.getPath


import com.drake.brv.utils.bindingAdapter
import android.view.View
import app.coroutines.ScreenJobs as n0_2
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.log.LogHelper.Companion.launchTask as addRefreshFragment
import app.virtualcamera.titleBar
import app.mime.formatFileSize
import app.mime.formatSize
import com.drake.brv.utils.bindingAdapter
import app.storage.StorageModeFragment
import app.storage.StorageReplaceFragment
import app.storage.StorageExceptionFragment
import backup.BackupAlbumFragment
import app.filebrowser.FileTagFragment
import app.filebrowser.SpaceFileFragment
import app.filebrowser.MusicPickerFragment
import app.filebrowser.DocumentPickerFragment
import app.filebrowser.UploadFileFragment
import app.filebrowser.UploadTabFragment
import app.image.viewer.ImagePagerLoadCallback
import app.image.viewer.MediaPreviewFragment
import com.bumptech.glide.Glide
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AvatarModel
import com.dalmerix.cloud.bean.BackupAlbumModel
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.StorageExceptionModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.utils.getBindingAdapter

/**
 * receiver and extra are untyped and are cast inside each branch. The pair given at construction
 * must therefore match what caseId's branch expects, or invoke throws ClassCastException.
 */
class SelectionAction(
    val receiver: Any?,
    val caseId: Int,
    val extra: Any?,
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Any caseId outside 0 to 10 falls through to the else branch, which expects an
     * ImagePagerLoadCallback and a MediaPreviewFragment.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        when (caseId) {
            0 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as LocalAccountFragment2
                // p1 is the adapter position. The model's checked flag mirrors p2 so that its
                // bound views redraw after notifyChange.
                val model = adapter.getModel<AvatarModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // The title bar's action text is visible only while at least one avatar is
                // checked, and it is GONE at zero.
                if (adapter.checkedCount > 0) {
                    fragment.binding.titleBar.actionText.visibility = View.VISIBLE
                } else {
                    fragment.binding.titleBar.actionText.visibility = View.GONE
                }
            }
            // Here p1 is a password string, p2 the CustomDialog and p3 a go-ahead flag. Nothing
            // happens when p3 is false.
            1 -> {
                val fragment = receiver as RemoteAccessFragment
                val controlDialog = extra as ClearableEditText
                val pwd = p1 as String
                if (p3 as Boolean) {
                    // The device id is read once, so the launched job and the error handler
                    // receive the same value.
                    val deviceId = controlDialog.text.toString()
                    // Starts a task on the fragment with a job built from the dialog, the device
                    // id and the password. Its onError is then set to a DialogCatchHandler that
                    // gets the same fragment, id and dialog.
                    addRefreshFragment(
                        fragment,
                        null,
                        n0_2(fragment, p2 as CustomDialog, deviceId, pwd, null, 1),
                        7
                    ).onError = DialogCatchHandler(fragment, deviceId, p2 as CustomDialog, true)
                }
            }
            2 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as StorageExceptionFragment
                val model = adapter.getModel<StorageExceptionModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // binding is nullable on this fragment, and the !! throws NullPointerException if
                // the callback arrives while it is null.
                val binding = fragment.binding!!
                // The action button is enabled exactly while one or more exception entries are
                // checked.
                binding.actionButton.isEnabled = adapter.checkedCount > 0
            }
            3 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as StorageModeFragment
                val model = adapter.getModel<DiskModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // The overlay's selected state chooses the path. In select mode, capacity is
                // recalculated only when p3 is true; otherwise the action button is disabled and
                // the bottom panel hidden. Outside select mode, capacity is always recalculated.
                val isSelectMode = fragment.binding!!.overlay.isSelected
                if (isSelectMode) {
                    if (p3 as Boolean) {
                        fragment.updateCapacity(isSelectMode)
                    } else {
                        val binding = fragment.binding!!
                        binding.actionButton.isEnabled = false
                        binding.bottomPanel.visibility = View.GONE
                    }
                } else {
                    fragment.updateCapacity(isSelectMode)
                }
            }
            4 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as StorageReplaceFragment
                val model = adapter.getModel<DiskModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // Checking a disk fills and shows the capacity panel. Unchecking only hides the
                // bottom layout and leaves the bar values as they were.
                if (p2 as Boolean) {
                    val totalCapacity = model.getTotal_capacity()
                    val capacity = fragment.storage.getFssize()
                    val binding = fragment.binding!!
                    // The storage's fssize is used as both the available and the protected
                    // capacity, and the rest of the disk's total is shown as unused. For example,
                    // a total of 1000 with an fssize of 400 gives bars of 400, 400 and 600.
                    val allocatedCapacity = capacity.toFloat()
                    binding.capacityBar.setAvailableCapacity(allocatedCapacity)
                    binding.capacityBar.setProtectionCapacity(allocatedCapacity)
                    binding.capacityBar.setUnusedCapacity(totalCapacity - allocatedCapacity)
                    binding.availableText.text = formatSize(capacity)
                    binding.protectionText.text = formatSize(capacity)
                    binding.unusedText.text = formatSize(totalCapacity - capacity)
                    binding.confirmButton.isEnabled = true
                    binding.bottomLayout.visibility = View.VISIBLE
                } else {
                    val binding = fragment.binding!!
                    binding.bottomLayout.visibility = View.GONE
                }
            }
            5 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as BackupAlbumFragment
                val model = adapter.getModel<BackupAlbumModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                if (p2 as Boolean) {
                    // The contains check keeps duplicate paths out of selectedAlbums, and
                    // unchecking removes the path again.
                    if (!fragment.selectedAlbums.contains(model.getPath())) {
                        fragment.selectedAlbums.add(model.getPath())
                    }
                } else {
                    fragment.selectedAlbums.remove(model.getPath())
                }
                // The label and button use the recycler adapter's checked count, not the size of
                // selectedAlbums.
                val binding = fragment.binding
                binding.selectedCountText.text = fragment.getString(
                    R.string.file_selected_title,
                    binding.recyclerView.bindingAdapter.checkedCount.toString()
                )
                binding.actionButton.isEnabled =
                    binding.recyclerView.bindingAdapter.checkedCount > 0
                // The select-all toggle's label follows the flag passed in p3, not a count
                // computed here.
                if (p3 as Boolean) {
                    binding.selectAllText.setText(R.string.file_select_nothing)
                } else {
                    binding.selectAllText.setText(R.string.file_select_all)
                }
            }
            6 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as FileTagFragment
                // The fragment's three tag collections are changed in place below.
                val selectedTags = fragment.selectedTags
                val allTags = fragment.allTags
                val tagChoices = fragment.tagChoices
                val model = adapter.getModel<TagModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // On check, a tag leaves tagChoices and joins allTags unless it is already in
                // selectedTags or allTags. On uncheck, it leaves allTags and joins tagChoices only
                // if it is in selectedTags. For example, unchecking a tag that is in selectedTags
                // puts it into tagChoices, and checking it again takes it back out.
                if (p2 as Boolean) {
                    if (tagChoices.contains(model.getTag_name())) {
                        tagChoices.remove(model.getTag_name())
                    }
                    if (!selectedTags.contains(model.getTag_name()) &&
                        !allTags.contains(model.getTag_name())
                    ) {
                        allTags.add(model.getTag_name())
                    }
                } else {
                    if (allTags.contains(model.getTag_name())) {
                        allTags.remove(model.getTag_name())
                    }
                    if (selectedTags.contains(model.getTag_name()) &&
                        !tagChoices.contains(model.getTag_name())
                    ) {
                        tagChoices.add(model.getTag_name())
                    }
                }
                val binding = fragment.binding!!
                // The title action is disabled and drawn in sub_text colour when both collections
                // are empty. Otherwise it is enabled and drawn in blue.
                if (allTags.isEmpty() && tagChoices.isEmpty()) {
                    binding.titleBar.actionText.isEnabled = false
                    binding.titleBar.actionText.setTextColor(
                        fragment.requireAppContext().getColor(R.color.sub_text)
                    )
                } else {
                    binding.titleBar.actionText.isEnabled = true
                    binding.titleBar.actionText.setTextColor(
                        fragment.requireAppContext().getColor(R.color.blue)
                    )
                }
            }
            7 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as SpaceFileFragment
                val model = adapter.getModel<FileModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                val binding = fragment.binding!!
                if (p3 as Boolean) {
                    binding.selectAllText.setText(R.string.file_select_nothing)
                } else {
                    binding.selectAllText.setText(R.string.file_select_all)
                }
                // With nothing checked, the upload button is disabled with its plain label.
                // Otherwise it carries the count, so three checked items give the task_upload text
                // followed by " (3)".
                if (binding.recyclerView.bindingAdapter.checkedCount == 0) {
                    binding.uploadButton.isEnabled = false
                    binding.uploadButton.setText(R.string.task_upload)
                } else {
                    binding.uploadButton.isEnabled = true
                    val text = fragment.getString(R.string.task_upload)
                    binding.uploadButton.text =
                        "$text (${binding.recyclerView.bindingAdapter.checkedCount})"
                }
            }
            // Handled the same way as branch 7, but on the music picker's binding.
            8 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as MusicPickerFragment
                val model = adapter.getModel<FileModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                val binding = fragment.binding!!
                if (p3 as Boolean) {
                    binding.selectAllText.setText(R.string.file_select_nothing)
                } else {
                    binding.selectAllText.setText(R.string.file_select_all)
                }
                if (binding.recyclerView.bindingAdapter.checkedCount == 0) {
                    binding.uploadButton.isEnabled = false
                    binding.uploadButton.setText(R.string.task_upload)
                } else {
                    binding.uploadButton.isEnabled = true
                    val text = fragment.getString(R.string.task_upload)
                    binding.uploadButton.text =
                        "$text (${binding.recyclerView.bindingAdapter.checkedCount})"
                }
            }
            9 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as DocumentPickerFragment
                val model = adapter.getModel<FileModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // The controls live on the parent UploadTabFragment, so the count comes from its
                // getCheckedItems rather than from this adapter. The cast throws if the fragment
                // has a different parent.
                val tab = fragment.parentFragment as UploadTabFragment
                val binding = tab.binding!!
                if (p3 as Boolean) {
                    binding.layout.setText(R.string.file_select_nothing)
                } else {
                    binding.layout.setText(R.string.file_select_all)
                }
                if (tab.getCheckedItems().size == 0) {
                    binding.stepText.isEnabled = false
                    binding.stepText.setText(R.string.task_upload)
                } else {
                    binding.stepText.isEnabled = true
                    val text = tab.getString(R.string.task_upload)
                    binding.stepText.text = "$text (${tab.getCheckedItems().size})"
                }
            }
            10 -> {
                val adapter = receiver as RecyclerSetupScope
                val fragment = extra as UploadFileFragment
                val model = adapter.getModel<FileModel>(p1 as Int)
                model.checked = (p2 as Boolean)
                model.notifyChange()
                // Nothing beyond the model update happens outside select mode. In select mode, the
                // selection buttons are updated from p3, and the adapter leaves select mode once
                // the last item is unchecked.
                if (adapter.selectMode) {
                    fragment.updateSelectionButtons(p3 as Boolean)
                    if (adapter.checkedCount == 0) {
                        adapter.exitSelectMode()
                    }
                }
            }
            else -> {
                // In this branch p1 and p2 are ints and p3 is an image source string. The callback
                // always receives the fragment's file path together with all three.
                val onLoadingEnd = receiver as ImagePagerLoadCallback
                val fragment = extra as MediaPreviewFragment
                val imageSrc = fragment.file.path
                onLoadingEnd.invoke(imageSrc, (p1 as Int), (p2 as Int), (p3 as String))
                // Only when p1 equals 1 is the loading layout swapped for the photo view and p3
                // loaded with Glide. The current drawable serves as the placeholder and animation
                // is off, so the new image replaces the shown one directly.
                if ((p1 as Int) == 1) {
                    val binding = fragment.binding!!
                    binding.photoView.visibility = View.VISIBLE
                    binding.loadingLayout.visibility = View.GONE
                    Glide.with(fragment)
                        .asDrawable()
                        .load(p3 as String)
                        .placeholder(binding.photoView.drawable)
                        .fitCenter()
                        .dontAnimate()
                        .into(binding.photoView)
                }
            }
        }
        // Every branch returns Unit, which satisfies the Any result of Function3.
        return Unit
    }
}
