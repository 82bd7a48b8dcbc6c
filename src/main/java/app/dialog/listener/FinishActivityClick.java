/*
 * Click listener for a loading dialog that finishes the hosting activity, whichever kind it has.
 */
package app.dialog.listener;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FinishActivityClick implements View.OnClickListener {
    public final int kind;
    public final TelriBexLoadingDialog fragment;

    public FinishActivityClick(TelriBexLoadingDialog telriBexLoadingDialog, int i) {
        this.kind = i;
        this.fragment = telriBexLoadingDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Fragment host = this.fragment;
        switch (i) {
            case 0:
                // requireActivity throws IllegalStateException if the dialog is no longer attached
                // to an activity when the click arrives.
                host.requireActivity().finish();
                break;
            default:
                host.requireActivity().finish();
                break;
        }
    }
}
