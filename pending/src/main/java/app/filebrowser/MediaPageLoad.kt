package app.filebrowser

import app.fade.RequestHelper
import app.files2.deviceCall
import app.mime.setJsonBody
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The photo/video page's load (the refresh handler's FileLoadTask form): a page of the device's
 * pictures or videos (basic/file/get_condition_list by type, 1000 a page, the screen's sort), each
 * day led by its date header (TimeHeaderModel; a file's label is its day), a day that continues
 * from the previous page getting no second header.
 */
class MediaPageLoad(
    private val fragment: MediaBrowseFragment,
    private val layout: PageRefreshLayout,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val page = withContext(Dispatchers.IO) {
            deviceCall<FilePageResult>("/gateway/api/v1/basic/file/get_condition_list") { builder ->
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.accessToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                builder.setJsonBody(
                    "type" to if (fragment.isVideo) 1 else 3,
                    "sort_type" to fragment.sortFileType,
                    "date" to "",
                    "duration" to 0,
                    "size_filter" to (-1).toString(),
                    "suffix_list" to emptyList<String>(),
                    "offset" to layout.index * 1000,
                    "len" to 1000,
                    "kid" to fragment.mainViewModel.kid,
                )
            }
        }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var last = if (layout.index == 0) null else
            (fragment.binding.rv.models.orEmpty().lastOrNull { it is FileModel } as FileModel?)?.label
        val rows = ArrayList<Any>()
        for (file in page.file_list) {
            file.label = day.format(Date(file.mtime * 1000))
            if (file.label != last) {
                rows.add(TimeHeaderModel(file.label, file.label))
                last = file.label
            }
            rows.add(file)
        }
        layout.addData(rows, hasMore = { layout.index < page.total_count / 1000 })
    }
}
