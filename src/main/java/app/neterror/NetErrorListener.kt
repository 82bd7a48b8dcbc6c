package app.neterror

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * The request layer's failure and loading-dialog handlers (AppGlobals.logQueue / sessionStore,
 * set by the app's Net configuration): the dialog a request shows while it runs, a failure
 * shown in a state view, and a failure to report.
 */
interface NetErrorListener {
    fun createDialog(activity: FragmentActivity): Dialog?

    fun handleError(throwable: Throwable, view: View)

    fun onError(error: Throwable)
}
