/*
 * Back-press callback whose handler does nothing, so while it is enabled and registered it
 * swallows back presses and the screen stays open.
 */
package app.telribex.screencopy;

import androidx.activity.OnBackPressedCallback;

public final class IgnoreBackPressCallback extends OnBackPressedCallback {
    @Override
    public final void handleOnBackPressed() {
    }

    public IgnoreBackPressCallback(boolean enabled) {
        super(enabled);
    }
}
