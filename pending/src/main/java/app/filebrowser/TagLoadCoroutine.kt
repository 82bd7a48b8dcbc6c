package app.filebrowser

import android.view.View
import org.greenrobot.eventbus.EventBus as EventHub
import app.common.ContextHelper
import app.events.TagsSavedEvent
import com.drake.net.internal.NetDeferred as DeferredCall
import com.drake.brv.utils.models
import app.device3.ApiCallCoroutine
import app.requests.ListRequestBlock
import app.log.LogHelper.Companion.showToastRes
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagListResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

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
        binding.state.visibility = View.VISIBLE
        binding.listener.visibility = View.GONE
        binding.titleBar.hintText.visibility = View.GONE
    } else {
        binding.state.visibility = View.GONE
        binding.listener.visibility = View.VISIBLE
        with(binding.titleBar.hintText) {
            visibility = View.VISIBLE
            setText(R.string.btn_save)
            setTextColor(requireAppContext().getColor(R.color.sub_text))
        }
        binding.releasing.models = list.tag_list
        for (m in list.tag_list) {
            letters.add(m.letter)
            pendingCount += m.tags.size
        }
        binding.deviceCallback.setIndexItems(letters)
    }
    // Runs in both branches, so an empty result still sets the index from whatever letters already
    // held.
    binding.deviceCallback.setIndexItems(letters)
}

/**
 * Files are identified by path. Each request is sent only when its collection is non-empty, and
 * the second waits for the first.
 */
suspend fun FileTagFragment.saveTags(scope: CoroutineScope) {
    val ids = ArrayList<String>()
    for (f in files) {
        ids.add(f.path)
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
