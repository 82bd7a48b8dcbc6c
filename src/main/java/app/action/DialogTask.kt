package app.action

import android.os.Bundle
import app.account.AboutFragment
import app.account.CloudApiCall
import app.account.LocalUserFragment
import app.log.LogHelper
import com.dalmerix.cloud.R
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
 * 2: LocalUserFragment's delete with the admin password [value] (RequestAction 5 body): the user
 * goes, the prompt closes and the user's page with it (RESULT_OK: the users page loads again).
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
            2 -> {
                val page = fragment as LocalUserFragment
                withContext(Dispatchers.IO, CloudApiCall(RequestAction(page, 5, value), null, 4))
                page.hideKeyboard()
                dialog.dismiss()
                LogHelper.showToastRes(R.string.file_delete_success)
                page.setResult(null)
                page.hostActivity.onBackPressed()
            }
            else -> throw IllegalArgumentException("DialogTask kind $kind")
        }
    }
}
