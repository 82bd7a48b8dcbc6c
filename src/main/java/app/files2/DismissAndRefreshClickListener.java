/*
 * Closes a dialog and then hides the page's soft keyboard on click. Both branches of the switch
 * run the same two steps in the same order, so the stored kind does not change the outcome.
 */
package app.files2;

import android.app.Dialog;
import android.view.View;

public final class DismissAndRefreshClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final FileActionsFragment page;
    public final int kind;

    public DismissAndRefreshClickListener(Dialog dialog, FileActionsFragment fileActionsFragment, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.page = fileActionsFragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                page.hideKeyboard();
                break;
            default:
                dialog.dismiss();
                page.hideKeyboard();
                break;
        }
    }
}
