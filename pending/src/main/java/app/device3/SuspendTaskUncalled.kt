// Two kinds of app.device3.SuspendTask that nothing launches and whose targets lack what they
// read: 1 (app.data.CameraSession.loadRemoteState: no such class) and the fallback kind
// (ImagePagerActivity.binding.hintView: the pager's binding has no hint view). Their bodies stand
// here unchanged and stay out of the build (stay_out.txt, lead 13:01).
package app.device3

import android.view.View
import app.data.CameraSession
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class SuspendTaskUncalled(val target: Any, val caseIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            1 -> {
                val session = target as CameraSession
                withContext(Dispatchers.Main) {
                    session.loadRemoteState()
                }
            }
            else -> {
                val activity = target as ImagePagerActivity
                delay(100L)
                activity.binding!!.hintView.visibility = View.GONE
            }
        }
    }
}
