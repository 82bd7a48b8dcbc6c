package app.backup

import android.view.View
import android.widget.ProgressBar
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppVersionModel
import com.drake.net.component.Progress

/**
 * Shows how far the app update download has come on the download dialog ([view] is its root):
 * the bytes written out of the release's size, in percent. R8 merged it into a runnable with a
 * kind (4 here); UpdateViewCallback posts it to the dialog's thread.
 */
class UpdateProgressAction(val progress: Progress, val view: View, val version: AppVersionModel, val kind: Int) : Runnable {
    override fun run() {
        val size = version.size
        if (size > 0) {
            view.findViewById<ProgressBar>(R.id.pb_download).progress = (progress.currentBytes * 100 / size).toInt().coerceAtMost(100)
        }
    }
}
