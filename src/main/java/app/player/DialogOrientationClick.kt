/*
 * Click handler that dismisses the current dialog and opens a follow-up one that matches the
 * screen orientation: the Right variant in landscape and the Bottom variant otherwise. Mode 0
 * opens the more-menu and stores it in speedMenuDialog; any other mode opens the subtitle dialog
 * and stores it in audioDialog.
 */
package app.player

import android.content.res.Configuration
import android.view.View
import com.kongzue.dialogx.dialogs.CustomDialog

class DialogOrientationClick(
    val dialog: CustomDialog,
    val fragment: VideoPlayerFragment,
    val mode: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val view = p1 as View
        when (mode) {
            0 -> {
                // Dismissing first keeps the old dialog from staying on screen under the new one.
                dialog.dismiss()
                fragment.speedMenuDialog =
                    if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fragment.showMoreMenuRight()
                    } else {
                        fragment.showMoreMenuBottom()
                    }
            }

            else -> {
                dialog.dismiss()
                fragment.audioDialog =
                    if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fragment.showSubtitleDialogRight()
                    } else {
                        fragment.showSubtitleDialogBottom()
                    }
            }
        }
        return Unit
    }
}
