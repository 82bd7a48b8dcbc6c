package app.file

import app.log.LogHelper
import com.drake.net.scope.AndroidScope

/**
 * The failure handler of a background job whose failure the user need not see (kind 7: the main
 * screen's refresh of the error texts): the failure is logged and the screen goes on.
 */
class OpenFileTask(private val kind: Int) : Function2<AndroidScope, Throwable, Unit> {

    override fun invoke(scope: AndroidScope, error: Throwable) {
        LogHelper.logDebug("xxx background job $kind failed: " + error.message)
    }
}
