package app.files2

import app.device3.ApiCallCoroutine
import app.log.LogHelper
import app.login.RequestAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.WebActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The suspend blocks R8 merged under this name (the callers' AlbumNameLoader(a, b, null, kind) and
 * AlbumNameLoader(kind, a, b, null)); [kind] picks the job.
 * 2: the web app's files go to the device's download tasks, into the app's folder (RequestAction 25).
 */
class AlbumNameLoader(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form with the kind first: AlbumNameLoader(kind, first, second, null). */
    constructor(kind: Int, first: Any?, second: Any?, continuation: Continuation<*>?) :
        this(first, second, continuation, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val files = first as List<FileModel>
                val activity = second as WebActivity
                withContext(Dispatchers.IO) { ApiCallCoroutine.addTask(this, RequestAction(activity, 25, files)) }
                LogHelper.showToastRes(R.string.task_add_done)
            }
            else -> throw IllegalArgumentException("AlbumNameLoader kind $kind")
        }
    }
}
