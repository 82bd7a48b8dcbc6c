/*
 * Handles the knowledge base page's callbacks, with caseId choosing one action: going back,
 * opening the knowledge dialog, collecting the ids of the listed items, refreshing a page, or
 * adding query parameters to a request. The argument p1 is either ignored or cast to the type the
 * chosen case needs.
 */
package app.home

import app.fade.RequestBuilder
import app.home.KnowledgeJobs as IdListJob
import app.log.LogHelper
import app.mime.addQueries
import app.home.KnowledgeJobs as RefreshJob
import app.home.DialogBinder as KnowledgeDialogView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeModel
import app.log.LogHelper.Companion.attachRefreshFragment

class FragmentClickLambda(private val fragment: KnowledgeBaseFragment, private val caseId: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                fragment.navigator.onBackPressed()
            }
            1 -> {
                CustomDialog.show(KnowledgeDialogView(fragment))
                    .setDialogLifecycleCallback(KnowledgeDialogCallback(fragment, 0))
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }
            2 -> {
                val idList = arrayListOf<String>()
                // Reads every model from the list adapter. The binding must be non-null, and each
                // item must be a KnowledgeModel or the cast below throws.
                val models = fragment.binding!!.recyclerView.bindingAdapter.mutable
                models.map { model -> idList.add((model as KnowledgeModel).id) }
                fragment.attachRefreshFragment(block = IdListJob(fragment, idList, null, 14))
            }
            3 -> {
                // Here p1 must be the refreshing PageRefreshLayout, which is also handed to the
                // job.
                val layout = p1 as PageRefreshLayout
                LogHelper.scope(layout, RefreshJob(layout, fragment, null, 13))
            }
            else -> {
                // Any caseId other than 0 to 3 lands here and treats p1 as the outgoing request.
                val request = p1 as RequestBuilder
                addQueries(
                    request,
                    "kid" to fragment.mainViewModel.kid,
                    "metahuman_id" to fragment.knowledgeId
                )
            }
        }
    }
}
