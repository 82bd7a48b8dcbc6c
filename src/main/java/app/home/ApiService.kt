package app.home

import kotlinx.coroutines.coroutineScope

/**
 * The message centre's and the disk repair's calls in the form their callers use
 * (`ApiService.api.x(config)` inside an IO block): each runs the matching CloudApiCoroutine call with
 * the caller's request settings.
 */
class ApiService private constructor() {

    /** The number of unread messages. */
    suspend fun reqMsgUnRead(config: (Any?) -> Any?) = coroutineScope { CloudApiCoroutine.getUnreadCount(this) { config(this) } }

    /** Marks every message read. */
    suspend fun signMsgRead(config: (Any?) -> Any?) = coroutineScope { CloudApiCoroutine.readAllMessages(this) { config(this) } }

    /** The disk repair's state (0 or 2 done, 3 failed, else still running). */
    suspend fun getDiskRepairStatus(config: (Any?) -> Any?) = coroutineScope { CloudApiCoroutine.getStatusInt(this) { config(this) } }

    companion object {
        val api = ApiService()
    }
}
