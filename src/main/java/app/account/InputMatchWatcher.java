/*
 * Enables a confirm button only while the text in a ClearableEditText passes a check, run again
 * after every edit. The four-argument constructor takes a mode and a storage fragment whose string
 * resource the text must equal exactly. The three-argument constructor fixes mode 0, where a
 * TextView label and the button are handed to TipDialogBinder.validateId. The Editable argument is
 * ignored and the field is read directly.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.widget.ClearableEditText;

import app.files2.BaseFragment;
import app.storage.StorageConfirmFragment;
import app.storage.StorageExceptionFragment;
import app.storage.StorageInfoFragment;
import app.storage.StorageReplaceFragment;

public final class InputMatchWatcher implements TextWatcher {
    public final int mode;
    public final Button button;
    public final ClearableEditText input;
    /**
     * Holds a TextView in mode 0 and a storage fragment in every other mode; each case casts it to
     * the one type it expects.
     */
    public final Object target;
    /**
     * Modes map as follows: 1 to StorageConfirmFragment, 2 to StorageExceptionFragment, 3 to
     * StorageInfoFragment, and any other value to StorageReplaceFragment. Mode 0 casts target to
     * TextView, which the three-argument constructor supplies.
     */
    public InputMatchWatcher(Button button, ClearableEditText input, BaseFragment target, int mode) {
        this.mode = mode;
        this.button = button;
        this.input = input;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Nothing
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Nothing
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean matches;
        switch (mode) {
            case 0:
                {
                    // In this branch the button state is left to validateId, which receives the
                    // field, the label and the button.
                    TextView label = (TextView) target;
                    Button confirm = this.button;
                    TipDialogBinder.validateId(input, label, confirm);
                    return;
                }
            case 1:
                // Uses an exact, case-sensitive equals with no trimming. With a resource text of
                // "abc", typing "abc " or "ABC" leaves the button disabled. The resource is looked
                // up again on every edit.
                matches = String.valueOf(input.getText()).equals(
                        ((StorageConfirmFragment) target).getString(R.string.storage_create_confirm_format_input));
                this.button.setEnabled(matches);
                return;
            case 2:
                matches = String.valueOf(input.getText()).equals(
                        ((StorageExceptionFragment) target).getString(R.string.storage_delete_input_confirm));
                this.button.setEnabled(matches);
                return;
            case 3:
                matches = String.valueOf(input.getText()).equals(
                        ((StorageInfoFragment) target).getString(R.string.storage_delete_input_confirm));
                this.button.setEnabled(matches);
                return;
            // Modes above 3 and below 0 land here and need a StorageReplaceFragment target.
            default:
                matches = String.valueOf(input.getText()).equals(
                        ((StorageReplaceFragment) target).getString(R.string.storage_replace_confirm_input));
                this.button.setEnabled(matches);
                return;
        }
    }


    private final void ignoreJ(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreI(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreH(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreG(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreF(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreE(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreD(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreC(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreB(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreA(int first, int second, int third, CharSequence text) {
    }

    /**
     * Takes its arguments in a different order from the other constructor (field, label, button)
     * and fixes the mode at 0.
     */
    public InputMatchWatcher(ClearableEditText input, TextView target, Button button) {
        this.mode = 0;
        this.input = input;
        this.target = target;
        this.button = button;
    }
}
