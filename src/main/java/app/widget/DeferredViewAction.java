/*
 * A Runnable that, when it runs later, makes the held view unclickable for action 0. For any other
 * action it asks the input method manager to show the soft keyboard for that view.
 */
package app.widget;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public final class DeferredViewAction implements Runnable {
    public final int action;
    public final View view;

    public DeferredViewAction(View view, int i) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.view.setClickable(false);
                return;
            default:
                View view = this.view;
                // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
        }
    }
}
