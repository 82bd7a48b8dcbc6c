// TransferFlowCoroutine's kind 8, moved out of app/backup/TransferFlowCoroutine.kt unchanged: nothing
// constructs TransferFlowCoroutine(.., 8) (the callers use 0-3, 5, 6, 9-13), and the camera session it
// names (pendingAction(), the 5-argument ActionCoroutine) is another version's: this tree's cloud-phone
// camera is app.virtualcamera.CameraSession. It stays out of the build (stay_out.txt).
package app.backup

import app.data.CameraSession
import app.login.ActionCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun transferFlowKind8(visible: Boolean, target: Any?) {
    when (8) {
            // The only kind with no delay; a null pending action does nothing.
            8 -> {
                val camera = target as CameraSession
                val result = camera.pendingAction()
                if (result != null) {
                    // The pair must hold a String then an Int, or the casts throw.
                    val sessionId = result.first; val second = result.second
                    withContext(Dispatchers.Main, ActionCoroutine(sessionId as String, camera, second as Int, visible, null))
                }
            }
    }
}
