/*
 * Click listener for a confirm dialog fragment. Kind 0 reports a negative answer and any other
 * kind a positive one. Each posts a Bundle with the Boolean key Positive under the result key
 * ConfirmTwice to the parent fragment manager, then dismisses the dialog.
 */
package app.dialog.listener;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

public final class ConfirmTwiceClick implements View.OnClickListener {
    public final int kind;
    public final ConfirmTwiceFragment dialog;

    public ConfirmTwiceClick(ConfirmTwiceFragment confirmTwiceFragment, int i) {
        this.kind = i;
        this.dialog = confirmTwiceFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ConfirmTwiceFragment confirmTwiceFragment = this.dialog;
                Bundle bundleOf = BundleKt.bundleOf(new Pair("Positive", Boolean.FALSE));
                FragmentManager parentFragmentManager = confirmTwiceFragment.getParentFragmentManager();
                // The result is posted while the dialog is still attached, since
                // getParentFragmentManager throws once the fragment is not associated with one.
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved.
                parentFragmentManager.setFragmentResult("ConfirmTwice", bundleOf);
                confirmTwiceFragment.dismissAllowingStateLoss();
                break;
            default:
                ConfirmTwiceFragment confirmTwiceFragment2 = this.dialog;
                Bundle bundleOf2 = BundleKt.bundleOf(new Pair("Positive", Boolean.TRUE));
                FragmentManager parentFragmentManager2 = confirmTwiceFragment2.getParentFragmentManager();
                parentFragmentManager2.setFragmentResult("ConfirmTwice", bundleOf2);
                confirmTwiceFragment2.dismissAllowingStateLoss();
                break;
        }
    }
}
