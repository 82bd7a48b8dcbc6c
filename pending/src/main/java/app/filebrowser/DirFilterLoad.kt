package app.filebrowser

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilterDirResult
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The filtered-folder screen's first load, as it starts it: the folders already filtered for its
 * file type (condition/getFilterDir through the gateway proxy, filled by PathSelectActions' request
 * kind), each shown with its display path the way a newly picked folder is (PathSelectActions 0).
 */
class DirFilterLoad(private val fragment: DirFilterFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            RequestBuilder().apply {
                setPath("/gateway/api/v2/proxy")
                method = 5
                PathSelectActions(fragment, 4).invoke(this)
            }.execute<FilterDirResult>()
        }
        for (item in result.filter_dir_list) {
            item.display = fragment.getMainViewModel().getDisplayPath(fragment.requireContext(), FileModel(path = item.path))
        }
        fragment.pathExistList.addAll(result.filter_dir_list)
        if (fragment.pathExistList.isNotEmpty()) {
            (fragment.binding.listView as View).visibility = View.VISIBLE
            (fragment.binding.progressView as RecyclerView).models = fragment.pathExistList
        }
    }
}
