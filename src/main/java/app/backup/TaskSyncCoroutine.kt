/*
 * Fetches four task lists in turn from the same API URL and posts them into mainViewModel
 * LiveData. The requests differ only in the PostBodyBuilder code, from 3 to 6. Each file task's
 * des is stored in taskDesMap under its id. Entries for the cloud tasks' ids are then taken out,
 * and the paths that still exist on disk go to ForceUpdateCoroutine on the main thread. The result
 * is four flags for open and finished notify and transfer tasks. Any exception during fetching
 * goes to MainFragment.handleError.
 */
package app.backup

import com.dalmerix.cloud.bean.UdTaskResult
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import app.files2.ApiCallContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.login.PostBodyBuilder
import app.net.http.ServerConfig
import kotlinx.coroutines.SupervisorJob as j1_2
import upgrade.ForceUpdateCoroutine
import java.io.File

object TaskSyncCoroutine {
    /**
     * An extension on MainFragment, so mainViewModel and handleError act on this fragment. Each
     * await suspends, so the four requests run one after another.
     */
    suspend fun MainFragment.taskSync(scope: CoroutineScope, para1: String, para2: String, para3: String): List<Boolean> {
        var fileUrlList: List<Pair<Int, String?>> = emptyList()
        var hasNotifyProgressTask = false
        var hasNotifyProgressDone = false
        var hasTransferProgressTask = false
        var hasTransferProgressDone = false
        try {
            // Each request is started on IO with its own SupervisorJob, which detaches it from
            // scope's job. A failure, or a failed cast to UdTaskResult, surfaces here and is
            // caught below.
            val progressTask = DeferredAwaiter(
                scope.async(Dispatchers.IO + j1_2(), block = ApiCallContinuation(ServerConfig.apiUrl(), PostBodyBuilder(para1, para2, para3, 3), null, 22))
            ).await() as UdTaskResult
            mainViewModel.notifyUndoneData.postValue(progressTask.task_list)
            // Status 0 or 1 counts as open and status 2 or 4 as finished. Status 3 and other
            // values set neither flag.
            hasNotifyProgressTask = progressTask.task_list.any { it.status == 0 || it.status == 1 }
            hasNotifyProgressDone = progressTask.task_list.any { it.status == 2 || it.status == 4 }

            val doneTask = DeferredAwaiter(
                scope.async(Dispatchers.IO + j1_2(), block = ApiCallContinuation(ServerConfig.apiUrl(), PostBodyBuilder(para1, para2, para3, 4), null, 23))
            ).await() as UdTaskResult
            mainViewModel.notifyDoneData.postValue(doneTask.task_list)
            // The task manager's upload row: the open uploads, or the finished ones when none is open.
            mainViewModel.uploadFallback.postValue(doneTask.task_list)
            // uploadTasks gets the progress list, while the fallback above gets the done list.
            mainViewModel.uploadTasks.postValue(progressTask.task_list)

            val fileTask = DeferredAwaiter(
                scope.async(Dispatchers.IO + j1_2(), block = ApiCallContinuation(ServerConfig.apiUrl(), PostBodyBuilder(para1, para2, para3, 5), null, 24))
            ).await() as UdTaskResult
            mainViewModel.transferTaskList.postValue(fileTask.task_list)
            val taskDesMap = mainViewModel.taskDesMap
            // taskDesMap lives in the view model. If an id appears twice, the later des overwrites
            // the earlier one.
            fileTask.task_list.forEach { task ->
                taskDesMap[task.id] = task.des
            }
            hasTransferProgressTask = fileTask.task_list.any { it.status == 0 || it.status == 1 }
            hasTransferProgressDone = fileTask.task_list.any { it.status == 2 || it.status == 4 }

            val cloudTask = DeferredAwaiter(
                scope.async(Dispatchers.IO + j1_2(), block = ApiCallContinuation(ServerConfig.apiUrl(), PostBodyBuilder(para1, para2, para3, 6), null, 25))
            ).await() as UdTaskResult
            mainViewModel.transferTaskCloudList.postValue(cloudTask.task_list)
            mainViewModel.downloadFallback.postValue(cloudTask.task_list)
            // downloadTasks is posted from fileTask, not from cloudTask.
            mainViewModel.downloadTasks.postValue(fileTask.task_list)
            // remove both reads and clears each entry. For example, map {7:"/a"} with cloud ids
            // [7, 9] gives [(7,"/a"), (9,null)] and leaves 7 out of the map.
            fileUrlList = cloudTask.task_list.map { task ->
                val path = taskDesMap.remove(task.id)
                Pair(task.id, path)
            }
        } catch (e: Exception) {
            // If a request fails, flags set before it keep their values and fileUrlList stays
            // empty, so no files are checked.
            MainFragment.handleError(this, e)
        }

        // Keep only the recorded paths that still exist on disk
        val dirList = ArrayList<String>()
        fileUrlList.forEach {
            val filePath = it.second
            if (filePath != null) {
                val saveFile = File(filePath)
                if (saveFile.exists()) {
                    dirList.add(saveFile.absolutePath)
                }
            }
        }
        // Switches to Main and suspends until ForceUpdateCoroutine finishes, but only when at
        // least one path exists.
        if (dirList.isNotEmpty()) {
            withContext(Dispatchers.Main, ForceUpdateCoroutine(this, dirList, null, 20))
        }

        // Order is: notify open, notify finished, transfer open, transfer finished.
        val result = listOf(
            hasNotifyProgressTask,
            hasNotifyProgressDone,
            hasTransferProgressTask,
            hasTransferProgressDone
        )

        return result
    }
}
