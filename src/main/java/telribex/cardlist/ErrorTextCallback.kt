package telribex.cardlist

import android.view.View
import android.widget.TextView
import app.log.LogHelper
import app.security.SpanUtils
import app.telribex.FinallyErrorCallback
import app.telribex.TelriBexActionCoroutine
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * The action sheet's confirmation before the current phone is deleted ([kind] 0) or restored to
 * its first state (any other kind): OK runs the request (TelriBexActionCoroutine 7 / 6), tells
 * the user how it went and loads the list again; Cancel closes the dialog.
 */
class ErrorTextCallback(private val fragment: TelriBexFragment, private val kind: Int) :
    OnBindView<CustomDialog>(R.layout.dialog_tip) {

    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.tv_message).setText(
            if (kind == 0) R.string.cloud_phone_message_delete else R.string.cloud_phone_message_recover
        )
        v.findViewById<TextView>(R.id.btn_cancel).apply {
            setText(R.string.btn_cancel)
            setOnClickListener { dialog.dismiss() }
        }
        v.findViewById<TextView>(R.id.btn_ok).apply {
            setText(R.string.btn_ok)
            setOnClickListener {
                dialog.dismiss()
                val viewModel = fragment.cardListViewModel()
                val scope = SpanUtils.launch(viewModel, TelriBexActionCoroutine(viewModel, null, if (kind == 0) 7 else 6))
                scope.onError = { _, _ ->
                    LogHelper.showToastRes(if (kind == 0) R.string.cloud_phone_tip_delete_failed else R.string.cloud_phone_tip_recover_failed)
                }
                scope.onFinally = FinallyErrorCallback(viewModel, 1)
                if (kind != 0) scope.completion = { _, e -> if (e == null) LogHelper.showToastRes(R.string.cloud_phone_tip_recover_success) }
            }
        }
    }
}
