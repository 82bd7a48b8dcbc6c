/*
 * Clears a set of tasks on the server by turning the task models into integer ids and running one
 * CloudApiContinuation request on the IO dispatcher, then suspending until it finishes; type 0
 * selects the finished-task request and any other value the running-task one.
 */
package app.task

import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.storage.CloudApiContinuation as StorageApiCall
import com.dalmerix.cloud.bean.McTaskModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.clearTasks(
    fragment: ClearTasksFragment,
    taskIds: List<McTaskModel>,
    type: Int
) {
    // The non-null assertion throws if the view model has no kid yet; its string form is handed to
    // the request handler as the access token.
    val kid = fragment.mainViewModel.kid!!
    val accessToken = kid.toString()
    val ids = ArrayList<Int>()
    taskIds.forEach {
        ids.add(it.taskId)
    }
    // Type 0 maps to handler mode 1 with loading type 17; every other value maps to mode 2 with
    // loading type 18.
    if (type == 0) {
        // 清理已完成
        val apiHandler = TaskSyncRequestHandler(fragment, ids, accessToken, 1)
        val apiCall = CloudApiContinuation<Boolean>(
            handler = apiHandler,
            loadingType = 17
        )
        DeferredAwaiter(async(context = Dispatchers.IO, block = apiCall)).await()
    } else {
        // 清理进行中
        val apiHandler = TaskSyncRequestHandler(fragment, ids, accessToken, 2)
        val apiCall = CloudApiContinuation<Boolean>(
            handler = apiHandler,
            loadingType = 18
        )
        DeferredAwaiter(async(context = Dispatchers.IO, block = apiCall)).await()
    }
}
