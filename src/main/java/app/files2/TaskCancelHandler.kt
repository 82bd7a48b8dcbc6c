/*
 * Handles a failure for the fragment's running job. Kind 0 clears the job, closes the dialog and
 * reports the error. Any other kind cancels the job first, then clears it, closes the dialog and
 * shows a cancel-success toast.
 */
package app.files2

import com.drake.net.scope.AndroidScope as CatchScope
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import kotlinx.coroutines.cancel
import app.log.LogHelper

class TaskCancelHandler(val kind: Int, val fragment: FileActionsFragment, val dialog: CustomDialog) :
    Function2<CatchScope, Throwable, Unit> {
    override fun invoke(p0: CatchScope, p1: Throwable) {
        when (kind) {
            0 -> {
                fragment.job = null
                dialog.dismiss()
                fragment.showRequestError(p1)
            }
            else -> {
                fragment.job?.cancel(null)
                fragment.job = null
                dialog.dismiss()
                LogHelper.showToastRes(R.string.task_cancel_success)
            }
        }
    }
}
