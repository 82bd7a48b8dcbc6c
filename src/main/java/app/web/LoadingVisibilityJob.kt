/*
 * Shows or hides the web activity's title bar from a stored flag, then asks the content layout to
 * have window insets applied again.
 */
package app.web

import android.view.View
import androidx.core.view.ViewCompat
import com.dalmerix.cloud.ui.activity.WebActivity

class LoadingVisibilityJob(
	private val show: Boolean,
	private val activity: WebActivity
) {
	fun execute() {
		if (show) {
			activity.binding.titleBar.root.visibility = View.VISIBLE
		} else {
			activity.binding.titleBar.root.visibility = View.GONE
		}
		ViewCompat.requestApplyInsets(activity.binding.contentLayout)
	}
}
