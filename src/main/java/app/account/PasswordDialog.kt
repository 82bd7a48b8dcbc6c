package app.account

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.files2.BaseFragment
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * The password prompt a screen opens before a protected switch (the remote access screen's
 * authentication): [title] on top, [message] as the field's hint. OK hands the typed password,
 * the dialog and true to [listener]; cancel hides the keyboard, closes the dialog and hands it
 * "" and false (ActionLambda's cancel case).
 */
fun BaseFragment.showPasswordDialog(
    @StringRes message: Int,
    @StringRes title: Int,
    listener: ((String, CustomDialog, Boolean) -> Any?)?,
) {
    val fragment = this
    CustomDialog.build()
        .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_input_password) {
            override fun onBind(dialog: CustomDialog, v: View) {
                v.findViewById<TextView>(R.id.tv_title).setText(title)
                val et = v.findViewById<ClearableEditText>(R.id.et)
                et.setHint(message)
                v.findViewById<View>(R.id.btn_cancel).setOnClickAction(
                    ActionLambda(fragment, dialog, listener?.let { l -> { p: String, d: CustomDialog, b: Boolean -> l(p, d, b); Unit } })
                )
                v.findViewById<View>(R.id.btn_ok).setOnClickAction {
                    listener?.invoke(et.text.toString(), dialog, true)
                }
            }
        })
        .setCancelable(false)
        .setMaskColor(requireContext().getColor(R.color.dialog_mask))
        .show()
}

/** The same prompt under the name the remote access dialog handler calls it by. */
fun BaseFragment.showSelectDialog(
    @StringRes message: Int,
    @StringRes title: Int,
    listener: ((String, CustomDialog, Boolean) -> Any?)?,
) = showPasswordDialog(message, title, listener)
