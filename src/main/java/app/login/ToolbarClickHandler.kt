/*
 * Handles a toolbar click for SwitchAccountFragment: type 0 sends back-press to the host activity,
 * and any other type starts the fragment DeviceFragmentFactory creates with addAccount = true.
 */
package app.login

import android.view.View
import app.factory.DeviceFragmentFactory

class ToolbarClickHandler(
    val activity: SwitchAccountFragment,
    val type: Int
) : (View) -> Unit {
    override fun invoke(input: View) {
        when (type) {
            0 -> {
                val cursor = activity.hostActivity
                cursor.onBackPressed()
            }

            else -> {
                val cursor2 = activity
                val create = DeviceFragmentFactory.create(addAccount = true)
                cursor2.hostActivity.start(create)
            }
        }
    }
}
