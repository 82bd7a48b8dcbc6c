/*
 * Binds the content of a DialogX custom dialog shown over ScreenCopyActivity. The mode picks the
 * layout and message, and the OK button gets a DialogClickListener whose constructor argument
 * order decides what a click does.
 */
package app.telribex.screencopy;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity;
import com.qiyukf.zd0;

public final class DialogBinder extends OnBindView<CustomDialog> {
    public final int mode;
    public final ScreenCopyActivity activity;

    public DialogBinder(ScreenCopyActivity activity, int mode) {
        // The layout is chosen before mode is stored: mode 1 gets dialog_known, and every other
        // mode gets dialog_ok.
        super(mode == 1 ? R.layout.dialog_known : R.layout.dialog_ok);
        this.mode = mode;
        this.activity = activity;
    }

    @Override // com.kongzue.dialogx.interfaces.OnBindView
    public final void onBind(CustomDialog obj, View view) {
        CustomDialog dialog = (CustomDialog) obj;
        switch (this.mode) {
            // Mode 0 shows the auth-recycle message; the dialog-first listener dismisses the
            // dialog and finishes the activity.
            case 0:
                ((TextView) zd0.f(dialog, "dialog", view, "v", R.id.tv_message))
                        .setText(R.string.cloud_phone_message_auth_recycle);
                ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new DialogClickListener(dialog, this.activity));
                return;
            // Any other mode shows the control-steal message; the activity-first constructor gives
            // a listener that clears stealDialogShowing and only dismisses the dialog.
            default:
                ((TextView) zd0.f(dialog, "dialog", view, "v", R.id.tv_message))
                        .setText(R.string.cloud_phone_message_control_steal);
                ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new DialogClickListener(this.activity, dialog));
                return;
        }
    }
}
