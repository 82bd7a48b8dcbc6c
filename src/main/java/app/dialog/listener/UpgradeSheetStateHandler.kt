/*
 * Applies the upgrade view model's updates to the sheet: progress replaces the action and error
 * rows with the progress block, success notifies and closes, and any other outcome swaps the
 * progress block for the error text.
 */
package app.dialog.listener

import androidx.core.view.isGone
import androidx.core.view.isVisible

/**
 * Observer of the upgrade sheet's view model feeds (UpgradeSheetFragment, CallbackObserver(7, ..)):
 * 0 progress as Pair(stage, percent), 2 finished (Boolean: true = done), 3 failed.
 */
class UpgradeSheetStateHandler(val owner: UpgradeSheetFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Updates that arrive after the sheet's view is gone are dropped.
        val binding = owner.binding ?: return
        when (kind) {
            0 -> {
                // Only the percent is shown, truncated: Pair(1, 45.9) gives 45%.
                val progress = ((value as Pair<*, *>).second as Number).toInt()
                binding.progressValue.text = "$progress%"
                binding.progressBar.progress = progress
                binding.actionLayout.isGone = true
                binding.versionError.isGone = true
                binding.progressLayout.isVisible = true
            }

            2 -> if (value as Boolean) {
                owner.notifyUpgradeComplete()
                owner.dismissAllowingStateLoss()
            } else {
                showFailure()
            }

            else -> showFailure()
        }
    }

    private fun showFailure() {
        val binding = owner.binding ?: return
        binding.progressLayout.isGone = true
        binding.versionError.isVisible = true
    }
}
