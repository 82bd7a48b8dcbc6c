package app.dialog.listener

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/**
 * The upgrade sheet's answer from its two ConfirmTwiceFragment questions ("ConfirmTwice", key
 * "Positive"; Cancel does nothing): while the update runs (state 1 or 5) "stop the update?" stops
 * the progress job and closes the sheet; for a downloaded update (state 7) "restart to install?"
 * starts the install task.
 */
class UpgradeConfirmListener(private val sheet: UpgradeSheetFragment) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (!result.getBoolean("Positive")) return
        val model = sheet.model ?: return
        when (model.state) {
            1, 5 -> {
                sheet.viewModel.progressJob?.cancel()
                sheet.dismissAllowingStateLoss()
            }
            7 -> sheet.viewModel.startTask(model.id, model.appId)
        }
    }
}
