/*
 * Click listener for an action sheet. Kind 0 reports a rename choice to the parent and closes the
 * sheet, while any other kind only closes it and posts no result.
 */
package app.dialog.listener;

import android.view.View;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

public final class RenameDialogClick implements View.OnClickListener {
    public final int kind;
    public final TelriBexActionSheet fragment;

    public RenameDialogClick(TelriBexActionSheet telriBexActionSheet, int i) {
        this.kind = i;
        this.fragment = telriBexActionSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Reports the rename choice to the parent before closing the sheet.
                TelriBexActionSheet telriBexActionSheet = this.fragment;
                FragmentManager parentFragmentManager = telriBexActionSheet.getParentFragmentManager();
                // The parent has to listen on the action key and read the Boolean under rename,
                // which this class only ever sets to true.
                parentFragmentManager.setFragmentResult("action", BundleKt.bundleOf(new Pair("rename", Boolean.TRUE)));
                telriBexActionSheet.dismissAllowingStateLoss();
                break;
            default:
                // No result is set here, so the parent learns of this choice only because the
                // sheet goes away.
                this.fragment.dismissAllowingStateLoss();
                break;
        }
    }
}
