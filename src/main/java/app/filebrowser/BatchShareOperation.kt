/*
 * Runs a batch request for the items checked in a list fragment and then resets that list. Code 0
 * cancels each checked share of a MyShareFragment, and any other code removes each selected tag of
 * a TagFragment. Requests are started and awaited one at a time in selection order. The selection
 * reset, the reload and the toast follow only once every await has returned.
 */
package app.filebrowser

import kotlinx.coroutines.SupervisorJob
import app.device3.CloudRequestLambda
import app.filebrowser.SignedQueryInvoker as TagNameAction
import app.files2.BaseFragment
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import com.drake.net.internal.NetDeferred
import app.filebrowser.ShareDeleteRequest as RequestAsyncBlock
import app.filebrowser.CloudRequestContinuation as TagRequestAsyncBlock

class BatchShareOperation(private val fragment: BaseFragment, private val code: Int) : suspend (CoroutineScope) -> Unit {

    /** The launch form: (fragment, continuation slot, code). */
    constructor(fragment: BaseFragment, continuation: Any?, code: Int) : this(fragment, code)

    override suspend fun invoke(scope: CoroutineScope) {
        // Any code other than 0 takes the tag branch. Each branch casts the fragment, so a
        // fragment of the other type throws ClassCastException.
        when (code) {
            0 -> (fragment as MyShareFragment).shareAll(scope)
            else -> (fragment as TagFragment).deleteAll(scope)
        }
    }

    // 1. 批量取消选中的分享
    private suspend fun MyShareFragment.shareAll(scope: CoroutineScope) {
        // With nothing checked no request runs, yet the list is still reset and the success toast
        // is still shown.
        val shareList = this.checkedShares()

        // 逐个发起请求并等待其完成
        shareList.map { shareModel ->
            val request = CloudRequestLambda(this, 19, shareModel)
            // The fresh SupervisorJob becomes the parent of this async job in place of the scope's
            // job, so a failed request does not cancel the scope through that parent link.
            val deferred = scope.async(Dispatchers.IO + SupervisorJob(), block = RequestAsyncBlock(request, null, 9))
            NetDeferred(deferred).await()
        }

        // 全部执行完成后更新UI
        this.onBackPressed() // 关闭选择模式
        this.refreshList() // 刷新列表
        LogHelper.showToastRes(R.string.file_share_cancel_done)
    }

    // 2. 批量删除的私有逻辑
    private suspend fun TagFragment.deleteAll(scope: CoroutineScope) {
        val names = ArrayList<String>()

        // 添加选中的标签名称
        this.selectedTags.forEach {
            // Each selected entry must be a TagModel, or the cast throws.
            val tagItem = it as TagModel
            names.add(tagItem.tag_name)
        }

        // 逐个发起请求并等待其完成
        names.map { name ->
            val request = TagNameAction(this, name, 1)
            val deferred = scope.async(Dispatchers.IO + SupervisorJob(), block = TagRequestAsyncBlock(request, null, 11))
            NetDeferred(deferred).await()
        }

        // 全部执行完成后更新UI
        this.onBackPressed()
        this.loadData()
        LogHelper.showToastRes(R.string.file_delete_success)
    }

}
