/*
 * Handles failures from the network check coroutines on the network detect screen, picking the
 * target rows by kind. Kind 0 marks the internet check with status 2 and shows the step button.
 * Any other kind logs the error, marks the connect mode row with status 1, and then goes on to
 * check the phone's own network.
 */
package app.device3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.log.LogHelper
import com.drake.net.scope.AndroidScope

class LanConnectionErrorHandler(
    val owner: NetworkDetectFragment,
    val kind: Int
) : Function2<AndroidScope, Throwable, Unit> {
    override fun invoke(container: AndroidScope, error: Throwable) {
        when (kind) {
            0 -> {
                val b1 = owner.binding
                val internetText = b1.titleText as TextView
                val internetIcon = owner.binding.progressBar as ImageView
                // updateStatus receives both the text and the icon of a row so that they change
                // together.
                owner.updateStatus(2, internetText, internetIcon)
                val b3 = owner.binding
                (b3.stepText as AppCompatButton).visibility = View.VISIBLE
            }

            else -> {
                LogHelper.logDebug("xxx checkLanConnection ex:" + error.message)
                val b0 = owner.binding
                val connectModeText = b0.tipText as TextView
                val connectModeIcon = owner.binding.titleBar as ImageView
                owner.updateStatus(1, connectModeText, connectModeIcon)
                // After the LAN check fails, the flow goes on to the phone network check rather
                // than stopping.
                owner.checkPhoneNetwork()
            }
        }
    }
}
