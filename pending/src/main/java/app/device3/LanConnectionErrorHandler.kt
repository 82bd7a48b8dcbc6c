package app.device3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.log.LogHelper
import scope.CatchScope

/**
 * Kind selects the failure path: 0 updates the device internet row and reveals stepText; any other
 * kind logs, updates the connect mode row, then checks the phone network.
 */
class LanConnectionErrorHandler(
    val owner: NetworkDetectFragment,
    val kind: Int
) : Function2<CatchScope, Throwable, Unit> {
    override fun invoke(container: CatchScope, error: Throwable) {
        when (kind) {
            0 -> {
                val b1 = owner.binding
                val internetText = b1.tvDeviceInternet as TextView
                val internetIcon = owner.binding.ivDeviceInternet as ImageView
                owner.updateStatus(2, internetText, internetIcon)
                val b3 = owner.binding
                (b3.stepText as AppCompatButton).visibility = View.VISIBLE
            }

            else -> {
                LogHelper.logDebug("xxx checkLanConnection ex:" + error.message)
                val b0 = owner.binding
                val connectModeText = b0.tvConnectMode as TextView
                val connectModeIcon = owner.binding.ivConnectMode as ImageView
                owner.updateStatus(1, connectModeText, connectModeIcon)
                owner.checkPhoneNetwork()
            }
        }
    }
}
