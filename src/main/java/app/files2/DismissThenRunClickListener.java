/*
 * Closes a custom dialog on click and then runs an optional follow-up action. Both kinds behave
 * the same.
 */
package app.files2;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

import kotlin.jvm.functions.Function0;

public final class DismissThenRunClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final Function0 action;
    public final int kind;

    public DismissThenRunClickListener(CustomDialog customDialog, Function0 function0, int i) {
        this.kind = i;
        this.dialog = customDialog;
        this.action = function0;
    }

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0:
                // Dismissal comes first, so the action runs after the dialog is closed. A null
                // action leaves just the dismiss.
                dialog.dismiss();
                if (action != null) {
                    action.invoke();
                }
                break;
            default:
                dialog.dismiss();
                if (action != null) {
                    action.invoke();
                    break;
                }
                break;
        }
    }
}
