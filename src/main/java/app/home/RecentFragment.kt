/*
 * Recent-records screen: an outer list of DateRecordsModel groups, each holding a nested list of
 * RecordModel items whose files open in a viewer chosen by file type. onCreateView inflates the
 * binding, and initView styles the title and the clear button and sets up the outer list through
 * RecordClickHandler. lazyLoad attaches the refresh callback and shows loading. RecordClickHandler
 * calls back into local to open a file from a record's aggregation list.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentRecentBinding
import app.files2.FileActionsFragment
import app.mime.setOnClickAction
import app.home.HomeClickHandler as ClearRecordInit
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.RecordModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class RecentFragment : FileActionsFragment() {
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    var binding: FragmentRecentBinding? = null

    override fun initData() = Unit

    override fun reload() = Unit

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content as LinearLayout)
        (binding!!.titleText as TextView).setText(R.string.home_recent)
        (binding!!.backButton as ImageView).setOnClickAction(ClearRecordInit(this, 0))
        (binding!!.clearButton as TextView).visibility = View.VISIBLE
        (binding!!.clearButton as TextView).setText(R.string.file_clear)
        (binding!!.clearButton as TextView).setOnClickAction(ClearRecordInit(this, 1))
        (binding!!.recyclerView as RecyclerView).run {
            this.linear()
            val context = this.context
            val space = SpaceItemDecoration(context)
            space.setSpace(16)
            addItemDecoration(space)
            // Index 6 makes RecordClickHandler register the DateRecordsModel row type on this
            // adapter.
            setup(this, RecordClickHandler(this@RecentFragment, 6))
            (binding!!.refreshLayout as PageRefreshLayout).C(true)
        }
    }

    // Opens the chosen aggregated file together with the record's other files of the same type.
    fun local(index: Int, model: RecordModel) {
        // index must lie within aggregation_list, or get throws IndexOutOfBoundsException.
        val fileModel = model.aggregation_list[index]
        val fileType = fileModel.file_type
        // Types 3, 1 and 2 open the photo viewer, video player and music player. Each gets this
        // record's files of the same type, in list order, and any other type opens alone through
        // openFile. For example, index 0 in [photo, video, photo] opens the photo viewer with both
        // photos.
        if (fileType == 3) {
            val list = ArrayList<FileModel>()
            // map is used only for its side effect, and its result is discarded.
            model.aggregation_list.map {
                if (it.file_type == 3) {
                    list.add(it)
                }
            }
            openPhotoViewer(fileModel, list)
            return
        }
        if (fileModel.file_type == 1) {
            val list = ArrayList<FileModel>()
            model.aggregation_list.map {
                if (it.file_type == 1) {
                    list.add(it)
                }
            }
            openVideoPlayer(fileModel, list)
            return
        }
        if (fileModel.file_type == 2) {
            val list = ArrayList<FileModel>()
            model.aggregation_list.map {
                if (it.file_type == 2) {
                    list.add(it)
                }
            }
            openMusicPlayer(fileModel, list)
            return
        }
        openFile(fileModel)
    }

    override fun lazyLoad() {
        val page = binding!!.refreshLayout as PageRefreshLayout
        // The refresh callback is ClearRecordInit with index 2.
        page.onRefresh(ClearRecordInit(this, 2))
        page.showLoading()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRecentBinding.inflate(inflater, container)
        val root = binding!!.root as LinearLayout
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is no longer referenced.
        binding = null
    }

}
