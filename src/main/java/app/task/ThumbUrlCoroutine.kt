package app.task

import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.ThumbResult
import com.dalmerix.cloud.bean.UdTaskModel
import com.drake.net.internal.NetDeferred as RequestDeferred
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import app.web.AlbumRequestCoroutine as ThumbRequest
import com.drake.brv.utils.setModels as updateSetModel
import com.drake.brv.utils.bindingAdapter
import app.mime.P2pTunnel

/**
 * Coroutine fetching thumb url of files, keyed by their source path.
 */
suspend fun CoroutineScope.loadThumbUrlsBySrc(fragment: TaskListFragment, models: List<UdTaskModel>) {
    // Only files (is_dir == 0) are sent; directories keep their consume_path untouched.
    val fileList = ArrayList<String>()
    for (model in models) {
        if (model.is_dir == 0) {
            fileList.add(model.src)
        }
    }

    // With no files the request is skipped but the list is still refreshed.
    if (fileList.isEmpty()) {
        fragment.binding!!.rv.updateSetModel(models)
        return
    }

    val result = RequestDeferred(
        async(
            Dispatchers.IO + SupervisorJob(),
            block = ThumbRequest(TaskRequestBuilder(fragment, fileList, 0), 21)
        )
    ).await() as ThumbResult

    val downTasks = models.filter { it.is_dir == 0 }
    for (task in downTasks) {
        val url =
            if (result.pathMap.containsKey(task.src)) "${if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl}${
                result.pathMap[task.src]
            }" else ""
        task.consume_path = url
    }
    fragment.binding!!.rv.updateSetModel(models)
}

/**
 * Coroutine fetching thumb url of files, keyed by their destination path.
 */
suspend fun CoroutineScope.loadThumbUrlsByDes(fragment: TaskListFragment, models: List<UdTaskModel>) {
    val fileList = ArrayList<String>()
    for (model in models) {
        if (model.is_dir == 0) {
            fileList.add("${model.des}${File.separator}${model.task_name}")
        }
    }

    if (fileList.isEmpty()) {
        fragment.binding!!.rv.updateSetModel(models)
        return
    }

    val result = RequestDeferred(
        async(
            Dispatchers.IO + SupervisorJob(),
            block = ThumbRequest(TaskRequestBuilder(fragment, fileList, 1), 22)
        )
    ).await() as ThumbResult

    val downTasks = models.filter { it.is_dir == 0 }
    for (task in downTasks) {
        // Must match the key format used for fileList above.
        val name = "${task.des}${File.separator}${task.task_name}"
        val url =
            if (result.pathMap.containsKey(name)) "${if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl}${
                result.pathMap[name]
            }" else ""
        task.consume_path = url
    }
    fragment.binding!!.rv.updateSetModel(models)
}

suspend fun CoroutineScope.requestStopTasks(fragment: TaskListFragment, models: List<UdTaskModel>) {
    // Only task ids are sent; an empty models list still posts an empty task_list.
    val ids = ArrayList<Int>()
    for (m in models) {
        ids.add(m.id)
    }

    val url = ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=stop"
    RequestDeferred(
        async(
            Dispatchers.IO + SupervisorJob(),
            block = PostRequest(url, TaskRequestBuilder(ids, fragment, 2), 22)
        )
    ).await()
}

suspend fun CoroutineScope.requestStartTasks(fragment: TaskListFragment, models: List<UdTaskModel>) {
    val ids = ArrayList<Int>()
    for (m in models) {
        ids.add(m.id)
    }

    val url = ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=start"
    RequestDeferred(
        async(
            Dispatchers.IO + SupervisorJob(),
            block = PostRequest(url, TaskRequestBuilder(ids, fragment, 3), 23)
        )
    ).await()
}

suspend fun CoroutineScope.requestDeleteTasks(fragment: TaskListFragment, models: List<UdTaskModel>) {
    val ids = ArrayList<Int>()
    for (m in models) {
        ids.add(m.id)
    }

    val url = ServerConfig.transferBaseUrl() + "/middleware/transfer/v1/task?opt=delete"
    RequestDeferred(
        async(
            Dispatchers.IO + SupervisorJob(),
            block = PostRequest(url, TaskRequestBuilder(ids, fragment, 4), 24)
        )
    ).await()
}

/**
 * The task list's delete of the checked tasks (TaskClickListener, kind 21) in the transfer service;
 * then the list leaves edit mode, so the next poll's list (without them) replaces its rows.
 */
@Suppress("UNCHECKED_CAST", "FunctionName", "UNUSED_PARAMETER")
fun TaskDeleteJob(selected: List<Any?>, fragment: TaskListFragment, kind: Int): suspend CoroutineScope.() -> Unit = {
    requestDeleteTasks(fragment, selected as List<UdTaskModel>)
    fragment.binding!!.rv.bindingAdapter.toggle(false)
}

/**
 * The task list's jobs as TaskListFragment builds them, by kind in the order above: 0 and 1 fetch
 * thumb urls by source or destination path, 2 stops and 3 starts the given tasks.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun ThumbUrlCoroutine(
    kind: Int,
    fragment: TaskListFragment,
    tasks: List<*>,
    continuation: Continuation<*>?
): suspend CoroutineScope.() -> Unit = {
    val models = tasks as List<UdTaskModel>
    when (kind) {
        0 -> loadThumbUrlsBySrc(fragment, models)
        1 -> loadThumbUrlsByDes(fragment, models)
        2 -> requestStopTasks(fragment, models)
        else -> requestStartTasks(fragment, models)
    }
}

/**
 * One task's thumb url, as TaskListObserver2 refreshes each running task before it sets the list:
 * a download task's file is looked up by its source path, an upload task's by its destination
 * (the keys the two list forms above use); a folder keeps its consume_path.
 */
suspend fun UdTaskModel.updateThumbUrl(fragment: TaskListFragment) {
    if (is_dir != 0) return
    val key = if (fragment.download) src else "$des${File.separator}$task_name"
    val result = kotlinx.coroutines.coroutineScope {
        RequestDeferred(
            async(
                Dispatchers.IO + SupervisorJob(),
                block = if (fragment.download) ThumbRequest(TaskRequestBuilder(fragment, arrayListOf(key), 0), 21)
                else ThumbRequest(TaskRequestBuilder(fragment, arrayListOf(key), 1), 22)
            )
        ).await() as ThumbResult
    }
    consume_path = if (result.pathMap.containsKey(key)) "${if (P2pTunnel.instance.running) "http://127.0.0.1:8082" else ServerConfig.baseUrl}${
        result.pathMap[key]
    }" else ""
}
