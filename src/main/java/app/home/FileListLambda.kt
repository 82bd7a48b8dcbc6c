/*
 * Handles file list events in RecordDetailFragment through one two-argument function object whose
 * variant field picks the role. Variant 0 is the setup callback: it registers FileModel rows with
 * the grid layout and attaches a variant 1 instance as the click handler on R.id.item. Any other
 * variant treats its arguments as a view holder and a view id. It then opens the clicked file in a
 * viewer suited to its file_type, together with the other files of that type.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel

internal class FileListLambda(
    val variant: Int,
    private val fragment: RecordDetailFragment,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // The arguments are untyped, so a wrong pairing of variant and arguments fails at the
        // casts with a ClassCastException.
        when (variant)
        {
            0 -> {
                val setupRecycler = p1 as BindingAdapter
                p2 as RecyclerView
                setupRecycler.addType<FileModel> { R.layout.item_file_grid }
                setupRecycler.onClick(R.id.item, block = FileListLambda(1, fragment))
            }

            else -> {
                val holder = p1 as BindingAdapter.BindingViewHolder
                val viewId = p2 as Int
                val model = holder.getModel<FileModel>()
                    invoke1(holder, model, viewId)
            }
        }
    }

    fun invoke1(
        holder: BindingAdapter.BindingViewHolder,
        item: FileModel,
        viewId: Int,
    ) {
        // Each branch collects every FileModel in the list with the same file_type, in list order,
        // and the clicked item stays among them. For example, with types [3, 1, 3], clicking
        // either type 3 item passes both type 3 items to the photo viewer.
        if (item.file_type == 3) {
            val barArgs = ArrayList<FileModel>()
            // binding must be non-null when the click happens, or this throws. A null models list
            // leaves the collection empty.
            fragment.binding!!.recyclerView.models?.forEach { model ->
                if (model is FileModel && model.file_type == 3) {
                    barArgs.add(model)
                }
            }

            fragment.openPhotoViewer(item, barArgs)
        } else if (item.file_type == 1) {
            val barArgs = ArrayList<FileModel>()
            fragment.binding!!.recyclerView.models?.forEach { model ->
                if (model is FileModel && model.file_type == 1) {
                    barArgs.add(model)
                }
            }
            fragment.openVideoPlayer(item, barArgs)
        } else if (item.file_type == 2) {
            val barArgs = ArrayList<FileModel>()
            fragment.binding!!.recyclerView.models?.forEach { model ->
                if (model is FileModel && model.file_type == 2) {
                    barArgs.add(model)
                }
            }
            fragment.openMusicPlayer(item, barArgs)
        } else {
            // File types other than 1, 2 or 3 open as a single file with no list.
            fragment.openFile(item)
        }
    }
}
