/*
 * Fills a RequestBuilder for the task list's network calls, acting as the block those calls take.
 * Kinds 0 and 1, the thumb lookups by source and destination path, send the access token and
 * device id as headers with the paths and kid. Any other kind (2 stop, 3 start, 4 delete) sends
 * the given ids as task_list, with task_type 0 for a download list and 1 otherwise.
 */
package app.task

import app.mime.setJsonBody
import app.fade.RequestBuilder

class TaskRequestBuilder(
    private val fragment: TaskListFragment,
    private val paths: ArrayList<*>,
    private val type: Int
) : (RequestBuilder) -> Unit {

    /**
     * The same fields with the paths first, the order in which the stop, start and delete requests
     * call it.
     */
    constructor(paths: ArrayList<*>, fragment: TaskListFragment, type: Int) : this(fragment, paths, type)

    override fun invoke(b: RequestBuilder) {
        val fragment = fragment
        when (type) {
            0 -> {
                b.setHeader("accessToken", fragment.mainViewModel.accessToken)
                // Throws NullPointerException when the view model has no device set.
                val deviceId = fragment.mainViewModel.device!!.deviceId
                b.setHeader("deviceId", deviceId)
                b.setJsonBody(
                    "paths" to paths,
                    "kid" to fragment.mainViewModel.kid
                )
            }

            1 -> {
                b.setHeader("accessToken", fragment.mainViewModel.accessToken)
                val deviceId = fragment.mainViewModel.device!!.deviceId
                b.setHeader("deviceId", deviceId)
                b.setJsonBody(
                    "paths" to paths,
                    "kid" to fragment.mainViewModel.kid
                )
            }

            2 -> b.setJsonBody(
                "task_list" to paths,
                "task_type" to if (fragment.download) 0 else 1
            )

            else -> b.setJsonBody(
                "task_list" to paths,
                "task_type" to if (fragment.download) 0 else 1
            )
        }
    }
}
