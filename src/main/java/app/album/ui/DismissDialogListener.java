/*
 * Dismisses the stored dialog on click. For indexes 4 and 5 a null dialog is skipped. Every other
 * index calls dismiss directly, so it requires a non-null dialog.
 */
package app.album.ui;

import android.view.View;

import com.kongzue.dialogx.dialogs.CustomDialog;

public final class DismissDialogListener implements View.OnClickListener {

    public final int index;
    public final CustomDialog dialog;

    public DismissDialogListener(CustomDialog customDialog, int index) {
        this.index = index;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog customDialog = this.dialog;
        switch (this.index) {
            case 4:
            case 5:
                if (customDialog != null) {
                    customDialog.dismiss();
                }
                return;
            default:
                customDialog.dismiss();
                return;
        }
    }
}
