package app.telribex.screencopy;

import callbacks.BackPressCallback;

public final class IgnoreBackPressCallback extends BackPressCallback {
    /**
     * A back press delivered to this callback has no effect.
     */
    @Override
    public final void handleOnBackPressed() {
    }

    public IgnoreBackPressCallback(boolean enabled) {
        super(enabled);
    }
}
