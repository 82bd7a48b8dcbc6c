/*
 * Callback for the knowledge file screen that picks its action by caseIndex. Case 0 sets up page
 * refresh, case 1 launches a job with the checked files' paths, case 2 navigates back, case 3
 * shows the add-file dialog, and any other case asks for removal confirmation. The confirmation
 * dialog gets a new handler with index 1, which receives p1 as a Boolean.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.home.KnowledgeJobs as FileActionCoroutine
import app.log.launchScope
import app.log.LogHelper.Companion.setupRefresh
import app.home.KnowledgeJobs as PageLoadCoroutine
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeFileModel
import com.drake.brv.utils.bindingAdapter

class KnowledgeClickHandler(
    private val owner: CategoryFragment,private val caseIndex: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val layout = p1 as PageRefreshLayout
                layout.setupRefresh(block = PageLoadCoroutine(layout, owner, null, 15))
            }
            // Goes ahead only when p1 is true. False does nothing.
            1 -> if (p1 as Boolean) {
                val filePaths = ArrayList<String>()
                // Takes the checked models. Each must be a KnowledgeFileModel, or the cast throws.
                val checked = (owner.binding!!.recyclerView as RecyclerView).bindingAdapter.getCheckedModels<Any>()
                // checked!! throws if the adapter returns null. An empty selection still launches
                // the job, with an empty path list.
                for (item in checked!!) {
                    filePaths.add((item as KnowledgeFileModel).file_path)
                }
                launchScope(owner, action = FileActionCoroutine(owner, filePaths, null, 15))
            }
            2 -> owner.navigator.onBackPressed()
            3 -> owner.showCustomDialog(R.string.home_meta_human_add_knowledge_file_title, R.string.home_meta_human_add_knowledge_file_content)
            else -> {
                owner.showLaterTipDialog(
                    R.string.home_meta_human_knowledge_remove_file_confirm, action = KnowledgeClickHandler(owner, 1)
                )
            }
        }
    }
}
