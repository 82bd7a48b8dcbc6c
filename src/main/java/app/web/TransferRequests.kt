package app.web

import app.fade.RequestBuilder
import app.files.FileViewModel
import app.task.PostRequest
import kotlinx.coroutines.coroutineScope

/** The phone folder the album downloads go under (FileViewModel's static one). */
fun FileViewModel.getAppDirectory(): String = FileViewModel.getAppDirectory()

/** Sends a task-adding body (the download batch's DirTaskRequest) to the transfer service's [url]. */
suspend fun ((RequestBuilder) -> Any?).execute(url: String) = coroutineScope { PostRequest(url, this@execute, 0).invoke(this) }

/** A number query parameter, value first (SystemResetFragment's signed reset request). */
fun RequestBuilder.paramLong(value: Long, name: String) = addParam(name, value.toString())
