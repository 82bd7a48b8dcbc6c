/*
 * OK-button handler for the screen-copy dialogs. The constructor used decides whether a click
 * closes the whole activity or only the dialog.
 */
package app.telribex.screencopy;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Set by the chosen constructor: (dialog, activity) gives 0 and (activity, dialog) gives 1.
     */
    public final int mode;
    public final CustomDialog dialog;
    public final ScreenCopyActivity activity;

    public DialogClickListener(CustomDialog dialog, ScreenCopyActivity activity) {
        this.mode = 0;
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * This takes the same parameter types as the other constructor in reverse order, so swapping
     * the arguments at a call site quietly changes the behaviour.
     */
    public DialogClickListener(ScreenCopyActivity activity, CustomDialog dialog) {
        this.mode = 1;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                this.activity.finish();
                return;
            default:
                // Clearing the flag lets the view model know the steal dialog is no longer showing
                // before it closes.
                this.activity.getViewModel().stealDialogShowing = false;
                this.dialog.dismiss();
                return;
        }
    }
}
