/*
 * Fills the dialog_tip layout in one of two variants: mode 0 builds an exit-or-agree prompt, and
 * any other mode builds the first-use prompt. Each variant shows the title, turns two substrings
 * of its message into links and wires both buttons. The variants differ only in their string
 * resources and in the codes passed to SplashLinkHandler and ButtonClickListener.
 */
package app.web

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.SplashActivity
import app.security.SpanUtils
import android.text.method.LinkMovementMethod as LinkMovementHelper

/**
 * 提示弹窗 view 绑定。
 * mode 0: 不同意政策后的确认弹窗；其他: 首次使用弹窗。
 */
class PolicyDialogBinder(
    val activity: SplashActivity,
    val mode: Int
) : OnBindView<CustomDialog>(R.layout.dialog_tip) {

    override fun onBind(dialog: CustomDialog, v: View) {
        // Mode 0 passes link codes 0 and 1 and button codes 0 and 1. The else branch passes link
        // codes 4 and 5 and button codes 2 and 3.
        if (mode == 0) {
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            tvTitle.setVisibility(View.VISIBLE)
            tvTitle.setText(R.string.dialog_title_tip)

            val tvMessage = v.findViewById<TextView>(R.id.tv_message)
            // Link spans only react to taps once the TextView has a LinkMovementMethod.
            tvMessage.setMovementMethod(LinkMovementHelper.getInstance())
            // Links are added in two passes. This pass marks the user-policy text, and its result
            // is the input for the privacy-policy pass, so the second pass works on already-linked
            // text.
            val split = SpanUtils.linkSpans(
                activity.getString(R.string.first_use_disagree_message),
                activity.getString(R.string.login_user_policy),
                SplashLinkHandler(0, activity)
            )
            tvMessage.setText(
                SpanUtils.linkSpans(
                    split,
                    activity.getString(R.string.login_private_policy),
                    SplashLinkHandler(1, activity)
                )
            )
            val btnCancel = v.findViewById<AppCompatButton>(R.id.btn_cancel)
            // Cancel is relabelled per variant: exit here and disagree in the first-use prompt. OK
            // reads agree in both.
            btnCancel.setText(R.string.btn_exit)
            btnCancel.setOnClickListener(ButtonClickListener(dialog, activity, 0))
            val btnOk = v.findViewById<AppCompatButton>(R.id.btn_ok)
            btnOk.setText(R.string.btn_agree)
            btnOk.setOnClickListener(ButtonClickListener(dialog, activity, 1))
        } else {
            val tvTitle2 = v.findViewById<TextView>(R.id.tv_title)
            tvTitle2.setVisibility(View.VISIBLE)
            tvTitle2.setText(R.string.first_use_title)

            val tvMessage2 = v.findViewById<TextView>(R.id.tv_message)
            tvMessage2.setMovementMethod(LinkMovementHelper.getInstance())
            val split2 = SpanUtils.linkSpans(
                activity.getString(R.string.first_use_message),
                activity.getString(R.string.login_user_policy),
                SplashLinkHandler(4, activity)
            )
            tvMessage2.setText(
                SpanUtils.linkSpans(
                    split2,
                    activity.getString(R.string.login_private_policy),
                    SplashLinkHandler(5, activity)
                )
            )
            val btnCancel2 = v.findViewById<AppCompatButton>(R.id.btn_cancel)
            btnCancel2.setText(R.string.btn_disagree)
            btnCancel2.setOnClickListener(ButtonClickListener(dialog, activity, 2))
            val btnOk2 = v.findViewById<AppCompatButton>(R.id.btn_ok)
            btnOk2.setText(R.string.btn_agree)
            btnOk2.setOnClickListener(ButtonClickListener(dialog, activity, 3))
        }
    }
}
