/*
 * Fills a DialogX CustomDialog with the confirm layout: its cancelability, an optional title, the
 * message, an optional OK label, and an OK-button listener built from the dialog, onOk and 0.
 */
package app.files2

import app.files2.DismissThenRunClickListener as DialogClickListener
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import app.login.GravityAdjuster

class ConfirmDialog(
    @StringRes
    private val message: Int,
    private val onOk: () -> Unit,
    @StringRes
    private val title: Int?,
    @StringRes
    private val ok: Int?,
    private val cancelable: Boolean,
) : OnBindView<CustomDialog>(R.layout.dialog_known) {
    override fun onBind(dialog: CustomDialog, v: View) {
        dialog.setCancelable(cancelable)
        // A null title leaves the title view with whatever visibility the layout gives it; only a
        // given title is made visible.
        if (title != null) {
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            tvTitle.visibility = View.VISIBLE
            tvTitle.setText(title)
        }
        val tvMessage = v.findViewById<TextView>(R.id.tv_message)
        tvMessage.setText(message)
        // GravityAdjuster runs 60 ms later on the message view's queue, after this bind has
        // returned.
        tvMessage.postDelayed(GravityAdjuster(tvMessage, 8), 60L)
        val btnOk = v.findViewById<Button>(R.id.btn_ok)
        if (ok != null) {
            btnOk.setText(ok)
        }
        btnOk.setOnClickListener(DialogClickListener(dialog, onOk, 0))
    }
}
