package app.filebrowser

import android.view.View
import org.greenrobot.eventbus.EventBus as EventHub
import ui.Helpers as ContextHelper
import app.events.TagsSavedEvent
import com.drake.net.internal.NetDeferred as DeferredCall
import com.drake.brv.utils.models
import app.device3.ApiCallCoroutine
import app.device3.CloudRequestLambda as ListRequestBlock
import app.filebrowser.ActionHandler as FragmentRequestBlock
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.virtualcamera.CameraSession
import com.dalmerix.cloud.ui.widget.WaveSideBar
import kotlinx.coroutines.CoroutineDispatcher
import app.log.LogHelper.Companion.showToastRes
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagListResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.dalmerix.cloud.bean.FileModel

// The tag screen's title bar in its merged binding (fragment_add_tag: surface = include_title_bar)
private val CameraSession.titleBar get() = surface as TitleBarBinding

// The title bar's right text: the tag screen's save label
private val TitleBarBinding.hintText get() = tvRight

private fun ContextHelper.combine(a: CoroutineDispatcher, b: CoroutineDispatcher) = glideLoad(a, b)

/**
 * Appends each group's letter to letters and adds its tag count to pendingCount. Neither is
 * cleared first, so repeated calls accumulate.
 */
suspend fun FileTagFragment.loadTagList(scope: CoroutineScope, letters: ArrayList<String>) {
    val deferred = scope.async(
        ContextHelper.combine(Dispatchers.IO, Dispatchers.IO),
        block = ApiCallCoroutine(FragmentRequestBlock(this, 5), null, 18)
    )
    // Throws ClassCastException if the call returns anything other than TagListResult.
    val list = DeferredCall(deferred).await() as TagListResult
    // An empty list shows the state view and hides the list and the save hint.
    if (list.tag_list.isEmpty()) {
        (binding.state as LinearLayout).visibility = View.VISIBLE
        (binding.listener as RelativeLayout).visibility = View.GONE
        binding.titleBar.hintText.visibility = View.GONE
    } else {
        (binding.state as LinearLayout).visibility = View.GONE
        (binding.listener as RelativeLayout).visibility = View.VISIBLE
        with(binding.titleBar.hintText) {
            visibility = View.VISIBLE
            setText(R.string.btn_save)
            setTextColor(requireAppContext().getColor(R.color.sub_text))
        }
        (binding.releasing as RecyclerView).models = list.tag_list
        for (m in list.tag_list) {
            letters.add(m.letter)
            pendingCount += m.tags.size
        }
        (binding.deviceCallback as WaveSideBar).setIndexItems(letters)
    }
    // Runs in both branches, so an empty result still sets the index from whatever letters already
    // held.
    (binding.deviceCallback as WaveSideBar).setIndexItems(letters)
}

/**
 * Files are identified by path. Each request is sent only when its collection is non-empty, and
 * the second waits for the first.
 */
suspend fun FileTagFragment.saveTags(scope: CoroutineScope) {
    val ids = ArrayList<String>()
    for (f in files) {
        ids.add(f!!.path)
    }
    if (allTags.isNotEmpty()) {
        val deferred = scope.async(
            ContextHelper.combine(Dispatchers.IO, Dispatchers.IO),
            block = ApiCallCoroutine(ListRequestBlock(this, 14, ids), null, 20)
        )
        DeferredCall(deferred).await()
    }
    if (tagChoices.isNotEmpty()) {
        val deferred = scope.async(
            ContextHelper.combine(Dispatchers.IO, Dispatchers.IO),
            block = ApiCallCoroutine(ListRequestBlock(this, 15, ids), null, 21)
        )
        DeferredCall(deferred).await()
    }
    // The event, back navigation and toast happen even when both requests were skipped.
    EventHub.getDefault().post(TagsSavedEvent())
    hostActivity.onBackPressed()
    showToastRes(R.string.file_tag_save_success)
}

/**
 * The tag screen's jobs as the scope blocks it launches: with a file, read that file's tags (they
 * show checked) and then load the tag list; with a letters list, load the tag list (loadTagList);
 * with neither (fragment, null), save the chosen tags (saveTags). The callers' third argument is
 * R8's continuation slot, always null.
 */
class TagLoadCoroutine(
    private val fragment: FileTagFragment,
    private val letters: MutableList<Any?>?,
    private val file: FileModel? = null,
) : suspend (CoroutineScope) -> Unit {

    /** (fragment, file, continuation slot): one file's tags, then the load. */
    constructor(fragment: FileTagFragment, file: FileModel, continuation: Any?) : this(fragment, null, file)

    override suspend fun invoke(scope: CoroutineScope) {
        if (file != null) {
            val attr = withContext(Dispatchers.IO) {
                ApiCallCoroutine.getFileAttr(this, ListRequestBlock(fragment, 13, file))
            }
            fragment.selectedTags.addAll(attr.tag_list)
            fragment.loadTagList(scope, ArrayList())
        } else if (letters != null) {
            fragment.loadTagList(scope, letters as ArrayList<String>)
        } else {
            fragment.saveTags(scope)
        }
    }
}
