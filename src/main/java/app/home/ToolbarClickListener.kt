/*
 * Handles clicks on the RepairDetailFragment title bar. STATE_FINISH goes back through the host
 * activity, and any other state opens customer service.
 */
package app.home

import android.view.View
import app.files2.openCustomerService

class ToolbarClickListener(private val fragment: RepairDetailFragment, private val state: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The cast throws if the argument is not a View.
        val v = p1 as View
        when (state) {
            STATE_FINISH -> fragment.hostActivity.onBackPressed()
            else -> fragment.openCustomerService()
        }
    }

    companion object {
        const val STATE_FINISH = 0
    }
}
