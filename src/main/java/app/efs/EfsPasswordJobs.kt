package app.efs

import app.files.FileViewModel
import app.mime.ViewUtils
import com.drake.net.Net
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The model of the device whose encrypted space a screen works on ([current]: the screen's own). */
class EfsModels(val current: FileViewModel)

/** ModifyEfsPwdFragment's view on the models: the current one is the screen's own. */
val FileViewModel.fileViewModelMgr: EfsModels get() = EfsModels(this)

/**
 * Changes the encrypted space's password on [current]'s device: the old and the new password, each
 * encrypted with the device key, and the new tip (/gateway/api/v1/efs/space/modify); then the
 * password screen closes.
 */
suspend fun FileViewModel.modifyEfsPwd(
    current: FileViewModel,
    oldPwd: String,
    newPwd: String,
    tip: String,
    fragment: ModifyEfsPwdFragment,
) {
    withContext(Dispatchers.IO) {
        Net.post("/gateway/api/v1/efs/space/modify") {
            ViewUtils.setJsonBody(this, "kid" to current.kid, "old_pwd" to oldPwd, "new_pwd" to newPwd, "pwd_tip" to tip)
        }.execute<Unit>()
    }
    fragment.hostActivity.onBackPressed()
}
