package app.filebrowser

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fade.RequestBuilder
import app.serializer.ClassificationRefreshEvent
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilterDirResult
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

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

/**
 * The filtered-folder screen's save, as its save button starts it (kind 28): the listed folders
 * sent in one request (condition/saveFilterDir through the gateway proxy, CloudRequestLambda 18),
 * then the list of its file type reloads (ClassificationRefreshEvent of the type) and the screen closes.
 */
class DirFilterSave(
    private val fragment: DirFilterFragment,
    private val paths: ArrayList<String>,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            RequestBuilder().apply {
                setPath("/gateway/api/v2/proxy")
                method = 5
                app.device3.CloudRequestLambda(fragment, 18, paths).invoke(this)
            }.execute<Unit>()
        }
        EventBus.getDefault().post(ClassificationRefreshEvent(fragment.fileType))
        fragment.navigateBack()
    }
}
