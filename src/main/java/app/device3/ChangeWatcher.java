/*
 * Text watcher tied to a CreateUserFragment. After any edit to the watched text, it asks the
 * fragment to refresh its submit state. The before and during change callbacks do no work.
 */
package app.device3;

import android.text.Editable;
import android.text.TextWatcher;

public final class ChangeWatcher implements TextWatcher {
    /**
     * Stored from the constructor, but none of the callbacks branch on it, so watchers built with
     * different modes behave alike.
     */
    public final int mode;
    public final CreateUserFragment fragment;

    public ChangeWatcher(CreateUserFragment userFragment, int mode) {
        this.mode = mode;
        this.fragment = userFragment;
    }

    private final void beforeTextChangedFirst(int start, int count, int after, CharSequence charSequence) {}

    private final void beforeTextChangedSecond(int start, int count, int after, CharSequence charSequence) {}

    private final void beforeTextChangedThird(int start, int count, int after, CharSequence charSequence) {}

    private final void onTextChangedFirst(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextChangedSecond(int start, int before, int count, CharSequence charSequence) {}

    private final void onTextChangedThird(int start, int before, int count, CharSequence charSequence) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int mode = this.mode;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit, once the text is final, so the submit state reflects the current
        // contents.
        CreateUserFragment.updateSubmitState(this.fragment);
    }
}
