/*
 * Binds a DialogX custom dialog's view from the layout passed to the constructor, and kind chooses
 * what is wired. Every kind except 1 makes the close button dismiss the dialog. Kind 2 also fills
 * the title and the message with the connection-failure texts.
 */
package app.login

import android.view.View
import android.widget.TextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import app.mime.setOnClickAction

class DialogBinder(layoutId: Int, val kind: Int) : OnBindView<CustomDialog>(layoutId) {

    /**
     * Views are looked up in v, the inflated layout, so a layout used with kinds 0, 2, 3 or higher
     * must contain btn_close.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        when (kind) {
            0 -> {
                v.findViewById<View>(R.id.btn_close).setOnClickAction { dialog.dismiss() }
            }

            1 -> {
                // Empty binder - no action needed
            }

            2 -> {
                v.findViewById<View>(R.id.btn_close).setOnClickAction { dialog.dismiss() }
                // Kind 2 overrides the layout's own title and message texts with the local login
                // failure guide.
                v.findViewById<TextView>(R.id.tv_title).setText(R.string.connect_fail)
                v.findViewById<TextView>(R.id.tv_message).setText(R.string.login_local_fail_guide)
            }

            3 -> {
                v.findViewById<View>(R.id.btn_close).setOnClickAction { dialog.dismiss() }
            }

            else -> {
                v.findViewById<View>(R.id.btn_close).setOnClickAction { dialog.dismiss() }
            }
        }
    }
}
