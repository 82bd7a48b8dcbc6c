// Stand-in for the Net library (com.drake.net, not served): a scope that shows a loading dialog over
// the activity while its block runs, and is cancelled when the dialog is dismissed or the activity
// is destroyed.
package com.drake.net.scope

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class DialogCoroutineScope(
    val activity: FragmentActivity,
    val dialog: Dialog? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : AndroidScope(activity, Lifecycle.Event.ON_DESTROY, dispatcher) {

    override fun finish(e: Throwable?) {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun launch(block: suspend CoroutineScope.() -> Any?): DialogCoroutineScope {
        dialog?.setOnDismissListener { cancel() }
        dialog?.show()
        super.launch(block)
        return this
    }
}
