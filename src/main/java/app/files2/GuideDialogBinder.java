/*
 * Binds the guide dialog layout. It makes the close button dismiss the dialog and fills in a title
 * and a message from string resources.
 */
package app.files2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dalmerix.cloud.R;

import app.login.DialogDismissListener;

public final class GuideDialogBinder extends OnBindView {
    public final int messageRes;
    public final int titleRes;

    /**
     * Both values are string resource ids passed straight to TextView.setText; bodyRes is stored
     * as messageRes.
     */
    public GuideDialogBinder(int titleRes, int bodyRes) {
        super(R.layout.dialog_guide);
        this.titleRes = titleRes;
        this.messageRes = bodyRes;
    }

    @Override
    public final void onBind(Object dialog, View view) {
        // The dialog is cast to CustomDialog, so this binder only works with custom dialogs.
        CustomDialog customDialog = (CustomDialog) dialog;
        ((ImageView) view.findViewById(R.id.btn_close))
            .setOnClickListener(new DialogDismissListener(customDialog, 16));
        
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_message)).setText(messageRes);
    }
}
