/*
 * Handles item clicks in MediaBrowseFragment's list, with the type chosen at construction deciding
 * the behavior. Type 0 treats the clicked item as a date header and sets every file under that
 * date to the opposite of the header's all flag. The other types open the clicked file in a video
 * player or photo viewer, together with all list items of the matching file_type. While the
 * adapter is in toggle mode, they flip the file's checked state instead. The second callback
 * argument is never read.
 */
package app.filebrowser

import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.utils.models

class ItemClickHandler(
    @JvmField val adapter: RecyclerSetupScope,
    @JvmField val fragment: MediaBrowseFragment,
    @JvmField val type: Int
) : (Any?, Any?) -> Any? {

    /**
     * Secondary constructor that takes the fragment first and fixes the type at 0, the
     * header-click behavior.
     */
    constructor(fragment: MediaBrowseFragment, adapter: RecyclerSetupScope) : this(adapter, fragment, 0)

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val itemHolder = obj as ItemHolder
        when (type) {
            0 -> {
                val timeHeaderModel = itemHolder.getModel() as TimeHeaderModel
                // If the header's all flag is true, every item under it is unchecked; otherwise
                // every item is checked.
                val checked = !timeHeaderModel.all
                val list = fragment.filterItemsByLabel(timeHeaderModel.date)
                if (list != null && !list.isEmpty()) {
                    for (item in list) {
                        val binding = fragment.binding!!
                        val models = (binding.recyclerView as RecyclerView).models!!
                        // The position is looked up in the full model list for each item, since
                        // filterItemsByLabel returns models rather than their indexes.
                        val index = models.indexOf(item)
                        adapter.setChecked(index, checked)
                    }
                }
            }
            1 -> {
                val fileModel = itemHolder.getModel() as FileModel
                if (!adapter.toggleMode) {
                    if (fragment.isVideo) {
                        val videoList = ArrayList<FileModel>()
                        val binding = fragment.binding!!
                        val models = (binding.recyclerView as RecyclerView).models
                        // Collects only file_type 1 models, in list order, so the player gets the
                        // clicked video plus the other videos in the list. Headers and other file
                        // types are skipped.
                        models?.map { if (it is FileModel && it.file_type == 1) { videoList.add(it) } }
                        fragment.openVideoPlayer(fileModel, videoList)
                    } else {
                        val photoList = ArrayList<FileModel>()
                        val binding = fragment.binding!!
                        val models = (binding.recyclerView as RecyclerView).models
                        models?.map { if (it is FileModel && it.file_type == 3) { photoList.add(it) } }
                        fragment.openPhotoViewer(fileModel, photoList)
                    }
                } else if (itemHolder.itemViewType == R.layout.item_media_file) {
                    adapter.setChecked(itemHolder.modelPosition, !fileModel.checked)
                }
            }
            else -> {
                val fileModel = itemHolder.getModel() as FileModel
                if (!adapter.toggleMode) {
                    if (fragment.isVideo) {
                        val videoList = ArrayList<FileModel>()
                        val binding = fragment.binding!!
                        val models = (binding.recyclerView as RecyclerView).models
                        models?.map { if (it is FileModel && it.file_type == 1) { videoList.add(it) } }
                        fragment.openVideoPlayer(fileModel, videoList)
                    } else {
                        val photoList = ArrayList<FileModel>()
                        val binding = fragment.binding!!
                        val models = (binding.recyclerView as RecyclerView).models
                        models?.map { if (it is FileModel && it.file_type == 3) { photoList.add(it) } }
                        fragment.openPhotoViewer(fileModel, photoList)
                    }
                } else {
                    // Unlike type 1, this branch flips the checked state for any view type.
                    adapter.setChecked(itemHolder.modelPosition, !fileModel.checked)
                }
            }
        }
        return Unit
    }
}
