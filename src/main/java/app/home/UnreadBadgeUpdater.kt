package app.home

import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.MessageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Marks all messages as read, then disables the "all" action and flags every loaded
 * message of both tabs as read.
 */
suspend fun MessageTabFragment.markAllRead(scope: CoroutineScope) {
    val config = MessageTabCallback(this, 3)
    // The UI changes below happen only after the request succeeds. If it throws, the button and
    // the models keep their state.
    DeferredAwaiter(scope.async(Dispatchers.IO) { ApiService.api.signMsgRead(config) }).await()
    binding!!.tvAll.isEnabled = false
    binding!!.tvAll.setTextColor(requireAppContext().getColor(R.color.sub_text))
    tabFragments.forEach {
        // A tab never opened has no view and no list: it is skipped.
        it.binding?.rv?.models?.forEach { model ->
            if (model is MessageModel) {
                model.isRead = true
                // Bound rows redraw only after notifyChange.
                model.notifyChange()
            }
        }
    }
}
