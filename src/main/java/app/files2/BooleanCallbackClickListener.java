/*
 * Closes a dialog on click and then reports a yes or no answer to an optional callback, with the
 * answer chosen by kind.
 */
package app.files2;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Function1 callback;
    /**
     * Kinds 0 and 2 report false. Kind 1 and every other value, such as 3 or -1, report true.
     */
    public final int kind;

    public BooleanCallbackClickListener(Dialog dialog, Function1 function1, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.callback = function1;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The dialog is dismissed before the callback runs, so the callback finds it
                // already closed. With a null callback the click still closes the dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                    return;
                }
                return;
            case 1:
                dialog.dismiss();
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                    return;
                }
                return;
            case 2:
                dialog.dismiss();
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                    return;
                }
                return;
            default:
                dialog.dismiss();
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                    return;
                }
                return;
        }
    }
}
