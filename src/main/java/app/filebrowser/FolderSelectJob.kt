package app.filebrowser

import app.device3.CloudRequestLambda
import app.fade.RequestBuilder
import app.log.LogHelper
import app.serializer.SearchRefreshEvent
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.SrcPathModel
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * The folder picker's and the recycle bin's jobs, as their click handlers start them (the callers'
 * FileActionCoroutine / CloudTaskCoroutine forms):
 * 4 hand the checked entries back to the screen that opened the picker (file select) and close both pickers,
 * 5 a page of the picked folder (basic/file/get_list, CloudRequestLambda 17),
 * 6 a page of the recycle bin (basic/file/get_recycle_file_list, CloudRequestLambda 23; the clear action follows it),
 * 25 add the checked folders to the album (gallery/addDir through the proxy, CloudRequestInitializer 0).
 * Pages hold 1000 entries; more follow while the page index is below total / 1000.
 */
class FolderSelectJob private constructor(
    private val kind: Int,
    private val fragment: Any,
    private val value: Any?,
    private val extra: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor(checked: List<Any?>, fragment: FolderSelectFragment3, paths: ArrayList<SrcPathModel>, continuation: Any?, kind: Int) :
        this(kind, fragment, checked, paths)

    constructor(fragment: FolderSelectFragment3, layout: PageRefreshLayout, continuation: Any?, kind: Int) :
        this(kind, fragment, layout, null)

    constructor(fragment: FolderSelectFragment3, paths: List<String>, continuation: Any?, kind: Int) :
        this(kind, fragment, paths, null)

    constructor(layout: PageRefreshLayout, fragment: RecycleBinFragment, kind: Int) :
        this(kind, fragment, layout, null)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> {
                val picker = fragment as FolderSelectFragment3
                picker.mainViewModel.selectedFiles = value as List<*>
                picker.mainViewModel.selectedPath.value = extra
                picker.popTo(SpaceSelectFragment::class.java, true)
            }
            5 -> {
                val layout = value as PageRefreshLayout
                val page = load("/gateway/api/v1/basic/file/get_list", CloudRequestLambda(fragment, 17, layout))
                layout.addData(page.file_list, hasMore = { layout.index < page.total_count / 1000 })
            }
            6 -> {
                val layout = value as PageRefreshLayout
                val page = load("/gateway/api/v1/basic/file/get_recycle_file_list", CloudRequestLambda(fragment, 23, layout))
                layout.addData(page.file_list, hasMore = { layout.index < page.total_count / 1000 })
                // The clear action, disabled and greyed at the start, is offered while the bin holds entries
                (fragment as RecycleBinFragment).binding!!.titleBar.actionText.run {
                    isEnabled = page.total_count > 0
                    setTextColor(context.getColor(if (isEnabled) R.color.blue else R.color.sub_text))
                }
            }
            else -> {
                val picker = fragment as FolderSelectFragment3
                @Suppress("UNCHECKED_CAST")
                val paths = ArrayList(value as List<String>)
                withContext(Dispatchers.IO) {
                    RequestBuilder().apply {
                        setPath("/gateway/api/v2/proxy")
                        method = 5
                        CloudRequestInitializer(picker, paths, 0).invoke(this)
                    }.execute<Unit>()
                }
                LogHelper.showToastRes(R.string.home_album_add_success)
                // The gallery and the folders page reload (as after a removal); both pickers close
                EventBus.getDefault().post(SearchRefreshEvent())
                picker.popTo(SpaceSelectFragment::class.java, true)
            }
        }
    }

    private suspend fun load(path: String, block: CloudRequestLambda): FilePageResult = withContext(Dispatchers.IO) {
        RequestBuilder().apply {
            setPath(path)
            method = 5
            block.invoke(this)
        }.execute<FilePageResult>()
    }
}
