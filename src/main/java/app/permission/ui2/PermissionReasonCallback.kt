package app.permission.ui2

import app.core.RationaleTask
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

/**
 * After a refusal, the permission dialog explains why and asks again (PermissionX's reason step):
 * the dialog's own RationaleTask, set to request the refused permissions.
 */
class PermissionReasonCallback(private val dialog: BasePermissionDialogFragment) : ExplainReasonCallback {

    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        val task = dialog.createTask()
        if (task is RationaleTask) task.permissions = deniedList
        scope.showRequestReasonDialog(task)
    }
}
