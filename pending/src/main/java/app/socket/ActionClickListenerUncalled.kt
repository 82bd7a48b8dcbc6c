package app.socket

import android.app.Dialog
import android.view.View

/**
 * Kept out of the build: ActionClickListener's kind 12 (close a dialog, then call n() on an R8
 * callback class, android.support.v4.media.session.k_2, that no file holds). No code constructs
 * ActionClickListener with kind 12.
 */
internal class ActionClickListenerUncalled(val target: Any, val action: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            12 -> {
                val dialog = target as Dialog
                val callback = payload as android.support.v4.media.session.k_2
                dialog.dismiss()
                callback.n()
            }
        }
    }
}
