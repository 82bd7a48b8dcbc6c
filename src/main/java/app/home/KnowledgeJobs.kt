package app.home

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.fade.RequestBuilder
import app.filebrowser.CloudApiRequestBlock
import app.filebrowser.RequestInitializer
import app.files2.FileActionsFragment
import app.log.LogHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.setJsonBody
import app.util2.isValidFileName
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.HumanListResult
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.KnowledgeFilePageResult
import com.dalmerix.cloud.bean.KnowledgeListResult
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.getTrimmedText

/**
 * The knowledge-base pages' requests to the device, by kind: 7 delete a base, 8 create one, 12 rename
 * one (then the list loads again), 13 one page of the bases (kid and page from the request blocks,
 * kid and the digital human's id as queries), 14 bind the listed bases to the digital human, then
 * back; 17 one page of the digital humans, 18 start (send to) a digital human; 15 on the files page of a base: with the page layout first, one page of its files, with
 * the page first, removing the given files from the base, then the list loads again.
 */
class KnowledgeJobs private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor(first: Any?, second: Any?, @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) :
        this(kind, first, second, null)

    /** The rename: (base, new name, page, no continuation, 12). */
    constructor(model: KnowledgeModel, name: String, fragment: KnowledgeBaseFragment,
                @Suppress("UNUSED_PARAMETER") continuation: Any?, kind: Int) : this(kind, fragment, model, name)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            7 -> {
                val fragment = first as KnowledgeBaseFragment
                post("/metahuman/v1/knowledgeBases/delete", CloudApiRequestBlock(fragment, 5, second))
                LogHelper.toast(R.string.file_delete_success)
                fragment.reload()
            }
            8 -> {
                val fragment = first as KnowledgeBaseFragment
                post("/metahuman/v1/knowledgeBases/create", CloudApiRequestBlock(fragment, 4, second))
                fragment.reload()
            }
            12 -> {
                val fragment = first as KnowledgeBaseFragment
                post("/metahuman/v1/knowledgeBases/update", RequestInitializer(fragment, third as String, second, 12))
                fragment.reload()
            }
            13 -> {
                val layout = first as PageRefreshLayout
                val fragment = second as KnowledgeBaseFragment
                val request = RequestBuilder()
                request.setPath("/metahuman/v1/knowledgeBases/list")
                CloudApiRequestBlock(fragment, 6, layout).invoke(request)
                FragmentClickLambda(fragment, 4).invoke(request)
                val result = withContext(Dispatchers.IO) { request.execute<KnowledgeListResult>() }
                layout.addData(result.list, hasMore = CloudApiRequestBlock(layout, 7, result))
            }
            14 -> {
                val fragment = first as KnowledgeBaseFragment
                post("/metahuman/v1/bindKnowledgeBases", CloudApiRequestBlock(fragment, 8, second))
                LogHelper.toast(R.string.file_tag_save_success)
                fragment.hostActivity.onBackPressed()
            }
            17 -> {
                val layout = first as PageRefreshLayout
                val fragment = second as MetaHumanFragment
                val request = RequestBuilder()
                request.setPath("/metahuman/v1/humaniLst")
                HomeActionHandler3(fragment, 2).invoke(request)
                val result = withContext(Dispatchers.IO) { request.execute<HumanListResult>() }
                layout.addData(result.list, hasMore = CloudApiRequestBlock(layout, 12, result))
            }
            18 -> {
                val fragment = first as MetaHumanFragment
                post("/metahuman/v1/start") {
                    (it as RequestBuilder).setJsonBody(
                        "kid" to fragment.mainViewModel.kid, "metahuman_id" to (second as HumanModel).metahuman_id
                    )
                }
                LogHelper.toast(R.string.home_meta_human_send_success)
            }
            else -> if (first is PageRefreshLayout) {
                val fragment = second as CategoryFragment
                val request = RequestBuilder()
                request.setPath("/metahuman/v1/knowledgeBases/files/list")
                CloudApiRequestBlock(fragment, 9, first).invoke(request)
                val result = withContext(Dispatchers.IO) { request.execute<KnowledgeFilePageResult>() }
                first.addData(result.list, hasMore = CloudApiRequestBlock(first, 10, result))
            } else {
                val fragment = first as CategoryFragment
                @Suppress("UNCHECKED_CAST")
                post("/metahuman/v1/knowledgeBases/files/delete",
                    FileOperationRequest(fragment, second as ArrayList<String>, FileOperationRequest.STATE_FILE_KB_DELETE))
                val adapter = fragment.binding!!.rv.bindingAdapter
                if (adapter.toggleMode) adapter.toggle()
                fragment.reload()
            }
        }
    }

    private suspend fun post(path: String, block: (Any?) -> Any?) {
        val request = RequestBuilder()
        request.setPath(path)
        block(request)
        withContext(Dispatchers.IO) { request.execute<Unit>() }
    }
}

/**
 * The knowledge-base dialogs' buttons, by kind: 0 cancel of the create dialog, 7 OK of the delete
 * question, 8 OK of the create dialog: the typed name is checked as a base's rename checks it,
 * the error shows under the field, else the dialog closes and the base is created.
 */
class KnowledgeDialogActions private constructor(
    private val dialog: Any,
    private val fragment: KnowledgeBaseFragment,
    private val input: ClearableEditText?,
    private val errorView: TextView?,
    private val model: KnowledgeModel?,
    private val kind: Int,
) : View.OnClickListener {

    constructor(dialog: CustomDialog, fragment: KnowledgeBaseFragment, kind: Int) :
        this(dialog, fragment, null, null, null, kind)

    constructor(dialog: Dialog, fragment: KnowledgeBaseFragment, model: KnowledgeModel, kind: Int) :
        this(dialog, fragment, null, null, model, kind)

    constructor(input: ClearableEditText, errorView: TextView, fragment: FileActionsFragment, dialog: CustomDialog, kind: Int) :
        this(dialog, fragment as KnowledgeBaseFragment, input, errorView, null, kind)

    override fun onClick(v: View) {
        when (kind) {
            0 -> (dialog as CustomDialog).dismiss()
            7 -> {
                (dialog as Dialog).dismiss()
                fragment.attachRefreshFragment(null, KnowledgeJobs(fragment, model, null, 7))
            }
            else -> {
                val name = input!!.getTrimmedText()
                val error = when {
                    name.isBlank() -> R.string.file_rename_blank
                    name.length > 64 -> R.string.file_rename_too_long
                    !isValidFileName(name) -> R.string.file_rename_name_error
                    else -> 0
                }
                if (error != 0) {
                    errorView!!.visibility = View.VISIBLE
                    errorView.setText(error)
                    return
                }
                (dialog as CustomDialog).dismiss()
                fragment.attachRefreshFragment(null, KnowledgeJobs(fragment, name, null, 8))
            }
        }
    }
}

/** The knowledge-base name dialogs (0 create, 1 rename): the keyboard goes when they close. */
class KnowledgeDialogCallback(
    private val fragment: KnowledgeBaseFragment,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : DialogLifecycleCallback<CustomDialog>() {
    override fun onDismiss(dialog: CustomDialog) {
        super.onDismiss(dialog)
        fragment.hideKeyboard()
    }
}
