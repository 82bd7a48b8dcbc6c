/*
 * Handles the back and close-all buttons of the process management screen: kind 0 finishes the
 * activity and any other kind starts closing all apps.
 */
package app.web

import app.log.LogHelper.Companion.attachRefreshActivity
import android.view.View
import app.log.LogHelper
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import app.log.LogHelper.Companion.attachRefreshActivity

/** Click handling of the process management screen, selected by [kind]. */
class ProcessClickListener(
    private val kind: Int,
    private val activity: ProcessManagementActivity,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
        0 -> {
            activity.finish()
            }
        else -> {
                val message = activity.getString(R.string.home_app_closing)
                val loadingDialog = LoadingDialog(activity, message)
                // The block has a CoroutineScope receiver, which loadAppListPolling requires, and
                // it is paired with a loading dialog showing the closing message.
                activity.attachRefreshActivity(loadingDialog) {
                    loadAppListPolling(activity)
                }
            }
        }
    }
}
