/*
 * Click callback for ErrorDetailFragment views: case 0 navigates back, and any other case opens
 * customer service.
 */
package app.home

import android.view.View
import app.files2.openCustomerService

class HomeClickHandler2(private val owner: ErrorDetailFragment, private val caseIndex: Int) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        when (caseIndex) {
            0 -> owner.navigator.onBackPressed()
            else -> owner.openCustomerService()
        }
    }
}
