/*
 * Runs one of three Samba settings requests as a suspending step and applies the result to
 * SambaFragment's views. Each branch starts an ApiCallCoroutine, built from a ClickAction of
 * owner, inside scope.async, and waits on it. The UI changes happen only after the wait, so if the
 * request throws, the toast and the view changes are skipped.
 */
package app.device3

import ui.glideLoad
import android.view.View
import com.drake.net.internal.NetDeferred as DeferredResult
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SambaStatusResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import ui.Helpers

suspend fun SambaSwitchCoroutine(kind: Int, scope: CoroutineScope, owner: SambaFragment) {
    when (kind) {
        0 -> {
            // The value from kind 0 is discarded. After success, the visit title is shown and the
            // account layout is hidden.
            DeferredResult(scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = ApiCallCoroutine(ClickAction(owner, 7), null, 1))).await()
            LogHelper.showToastRes(R.string.set_success)
            owner.binding.visitTitleText.visibility = View.VISIBLE
            owner.binding.accountLayout.visibility = View.GONE
        }

        1 -> {
            DeferredResult(scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = ApiCallCoroutine(ClickAction(owner, 8), null, 2))).await()
            LogHelper.showToastRes(R.string.set_success)
            owner.showCredentials()
        }

        else -> {
            // The awaited value is cast to SambaStatusResult, so any other result type throws
            // here. Status 1 checks the switch and shows the credentials; any other status leaves
            // it unchecked and hides the account layout.
            val result = DeferredResult(scope.async(Helpers.mergeContext(Dispatchers.IO, Dispatchers.IO), block = ApiCallCoroutine(ClickAction(owner, 9), null, 3))).await() as SambaStatusResult
            owner.binding.switchButton.setCheckedNoEvent(result.status == 1)
            // The username and password are stored on owner before showCredentials can be called
            // below.
            owner.username = result.username
            owner.password = result.pwd
            if (result.status == 1) {
                owner.showCredentials()
            } else {
                owner.binding.visitTitleText.visibility = View.VISIBLE
                owner.binding.accountLayout.visibility = View.GONE
            }
        }
    }
}
