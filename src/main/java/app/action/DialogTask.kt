package app.action

import android.os.Bundle
import app.account.AboutFragment
import app.device3.SystemResetFragment
import app.login.RequestAction
import com.drake.net.Net
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The password prompts' follow-up jobs (CallbackAdapter: DialogTask(dialog, fragment, value, kind)).
 * 4: AboutFragment's system service reset with the device password [value] (RequestAction 7 body):
 * the prompt closes and the reset progress screen takes over.
 */
class DialogTask(
    private val dialog: CustomDialog,
    private val fragment: Any,
    private val value: String,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            4 -> {
                val about = fragment as AboutFragment
                withContext(Dispatchers.IO) {
                    Net.post("/aircloud/v1/device/resetDevice") { RequestAction(about, 7, value).invoke(this) }.execute<Unit>()
                }
                about.hideKeyboard()
                dialog.dismiss()
                about.hostActivity.start(SystemResetFragment().apply { arguments = Bundle() })
            }
            else -> throw IllegalArgumentException("DialogTask kind $kind")
        }
    }
}
