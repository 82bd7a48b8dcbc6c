/*
 * Runs one batch request over the paths of the given files on the IO dispatcher, then hands the
 * returned task progress and the callback to the fragment. The object is itself a suspend lambda
 * over a CoroutineScope, so it can be passed straight to a launch. invoke only forwards to run.
 */
package app.files2

import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TaskProgressResult
import app.account.ActionCallback
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class BatchPathCoroutine(
    private val deleteFiles: List<FileModel>,
    private val fileActionsFragment: FileActionsFragment,
    private val deleteCallback: (Any?) -> Unit,
    private val supplier: Boolean,
) : suspend (CoroutineScope) -> Unit {
    /** The launch form (the continuation slot is R8's). */
    constructor(deleteFiles: List<com.dalmerix.cloud.bean.FileModel>, fileActionsFragment: FileActionsFragment, deleteCallback: (Any?) -> Unit, supplier: Boolean, continuation: Any?) :
        this(deleteFiles, fileActionsFragment, deleteCallback, supplier)

    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(coroutineScope: CoroutineScope) {
        // Paths keep the order of deleteFiles, and a file with a null path still adds a null
        // entry.
        val paths = ArrayList<String?>()
        for (file in deleteFiles) {
            paths.add(file.path)
        }
        val actionResult = DeferredAwaiter(
            coroutineScope.async(Dispatchers.IO) {
                fileActionsFragment.apiCall(
                    ActionCallback(
                        2,
                        fileActionsFragment,
                        paths,
                        supplier,
                    ),
                )
            }
        )
        // The cast throws ClassCastException if apiCall returns any other type, so
        // showTaskProgress only ever gets a progress result.
        fileActionsFragment.showTaskProgress(
            actionResult.await() as TaskProgressResult,
            1,
            deleteCallback,
        )
    }
}
