/*
 * Handles taps in the search screen's lists, chosen by kind: kind 0 for file result rows, any
 * other value for search-type rows. For a file row with adapter.y false, the keyboard is hidden
 * and the item is opened. Folders start a FileListFragment through the host activity. file_type 3,
 * 1 and 2 go to openImageViewer, openVideoPlayer and openMusicPlayer, each with every result of
 * the same type. Anything else goes to openFile. With adapter.y true, the tap is passed to
 * adapter.D.
 */
package app.filebrowser

import androidx.core.os.bundleOf
import com.drake.brv.utils.models
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SearchTypeModel
import java.util.ArrayList
import com.drake.brv.BindingAdapter.BindingViewHolder as c_2
import com.drake.brv.BindingAdapter as e_2
import com.drake.brv.BindingAdapter

class FileItemClickHandler(
    private val adapter: e_2,
    private val fragment: SearchFragment,
    private val kind: Int,
) : Function2<Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any) {
        val holder = p1 as c_2
        when (kind) {
            0 -> {
                val model = holder.u() as FileModel
                if (!adapter.y) {
                    fragment.hideSoftInput()
                    // file_type is overwritten to 13 on the model object itself, so the row in the
                    // result list changes too. The folder is then passed as the path argument
                    // along with an empty folder list.
                    if (model.is_dir == 1) {
                        model.file_type = 13
                        val navigator = fragment.hostActivity
                        val bundle = bundleOf("path" to model, "folder" to ArrayList<Any>())
                        val fileListFragment = FileListFragment()
                        fileListFragment.arguments = bundle
                        navigator.start(fileListFragment)
                    } else if (model.file_type == 3) {
                        // Keeps every FileModel in the results with the same file_type, in list
                        // order, and skips other row types. For example, results [image A, video
                        // B, image C] with C tapped give [A, C]. A null models list gives an empty
                        // list.
                        val list = ArrayList<FileModel>()
                        fragment.binding.resultList.models?.forEach {
                            if (it is FileModel && it.file_type == 3) {
                                list.add(it)
                            }
                        }
                        fragment.openImageViewer(model, list)
                    } else if (model.file_type == 1) {
                        val list_0 = ArrayList<FileModel>()
                        fragment.binding.resultList.models?.forEach {
                            if (it is FileModel && it.file_type == 1) {
                                list_0.add(it)
                            }
                        }
                        fragment.openVideoPlayer(model, list_0)
                    } else if (model.file_type == 2) {
                        val list_1 = ArrayList<FileModel>()
                        fragment.binding.resultList.models?.forEach {
                            if (it is FileModel && it.file_type == 2) {
                                list_1.add(it)
                            }
                        }
                        fragment.openMusicPlayer(model, list_1)
                    } else {
                        fragment.openFile(model)
                    }
                } else {
                    // In toggle mode a click flips the check state
                    adapter.D(holder.d(), !model.checked)
                }
            }
            else -> {
                // Only an unchecked row reacts, and its position becomes searchType. Tapping the
                // row that is already checked changes nothing.
                val model_0 = holder.u() as SearchTypeModel
                if (!model_0.checked) {
                    adapter.D(holder.d(), true)
                    fragment.searchType = holder.d()
                }
            }
        }
    }
}
