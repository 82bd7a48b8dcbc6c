/*
 * Click listener for an error dialog that reports which button was pressed. Kinds 0 and 1 post
 * type negative and any other kind posts type positive, as a Bundle under the result key error on
 * the parent fragment manager. Each then dismisses the dialog, allowing state loss.
 */
package app.dialog.listener;

import android.view.View;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class ErrorResultClick implements View.OnClickListener {
    public final int kind;
    public final TelriBexErrorDialog dialog;

    public ErrorResultClick(TelriBexErrorDialog telriBexErrorDialog, int i) {
        this.kind = i;
        this.dialog = telriBexErrorDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TelriBexErrorDialog telriBexErrorDialog = this.dialog;
                // A parent listening on the error key reads the string under type, which this
                // class only ever sets to negative or positive.
                telriBexErrorDialog.getParentFragmentManager().setFragmentResult("error", BundleKt.bundleOf(new Pair("type", "negative")));
                telriBexErrorDialog.dismissAllowingStateLoss();
                break;
            case 1:
                TelriBexErrorDialog telriBexErrorDialog2 = this.dialog;
                telriBexErrorDialog2.getParentFragmentManager().setFragmentResult("error", BundleKt.bundleOf(new Pair("type", "negative")));
                telriBexErrorDialog2.dismissAllowingStateLoss();
                break;
            default:
                TelriBexErrorDialog telriBexErrorDialog3 = this.dialog;
                telriBexErrorDialog3.getParentFragmentManager().setFragmentResult("error", BundleKt.bundleOf(new Pair("type", "positive")));
                telriBexErrorDialog3.dismissAllowingStateLoss();
                break;
        }
    }
}
