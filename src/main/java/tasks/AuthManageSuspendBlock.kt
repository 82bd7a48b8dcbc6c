/*
 * Runs the invite as one suspend block on the caller's scope. It suspends on the invite dialog
 * until a button resumes it, then sends the share request on the IO dispatcher and waits for it,
 * and only then reloads the list in the same scope. A missing appId or a cancelled dialog ends it
 * before any request is made.
 */
package tasks

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.album.ui.CloudApiCoroutine
import app.login.StatusRequestInit
import app.player.RequestConfigurer
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity
import com.drake.net.internal.NetDeferred
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The authorisation list's invite ([kind] 2, the one kind its buttons make): asks for the account
 * of the user to invite, shares the cloud phone with it (share/update, action 1) and loads the
 * list again. Cancel ends it without a request.
 */
class AuthManageSuspendBlock(
    private val activity: AuthManageActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val appId = activity.appId ?: return
        // Null means Cancel was pressed, so no request is built.
        val sharer = askSharer() ?: return
        val request = RequestConfigurer(activity.pageLoader, appId, sharer, 1)
        // Awaited here, so the reload below starts only after the share request is done.
        NetDeferred(scope.async(Dispatchers.IO, block = CloudApiCoroutine(request, null, 14))).await()
        StatusRequestInit(activity, null, 13).invoke(scope)
    }

    /**
     * Suspends until one of the dialog's two buttons resumes it.
     */
    private suspend fun askSharer(): String? = suspendCancellableCoroutine { cont ->
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_create_dir) {
            override fun onBind(dialog: CustomDialog, v: View) {
                v.findViewById<TextView>(R.id.tv_title).setText(R.string.device_users_invite)
                val input = v.findViewById<EditText>(R.id.et)
                input.setHint(R.string.cloud_phone_invite_hint)
                v.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
                    dialog.dismiss()
                    // The isActive check skips resuming a continuation that is already resumed or
                    // cancelled.
                    if (cont.isActive) cont.resume(null)
                }
                v.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
                    val account = input.text.toString().trim()
                    // A blank entry, such as "  " trimmed to "", leaves the dialog open and the
                    // coroutine still suspended.
                    if (account.isNotEmpty()) {
                        dialog.dismiss()
                        if (cont.isActive) cont.resume(account)
                    }
                }
            }
        }).setMaskColor(activity.getColor(R.color.dialog_mask))
    }
}
