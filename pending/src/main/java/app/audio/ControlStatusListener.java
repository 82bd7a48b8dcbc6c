/*
 * Forwards every control status change on an Android AudioEffect to an AudioEffectController's
 * applySettings, whether control was gained or lost.
 */
package app.audio;

import android.media.audiofx.AudioEffect;

public final class ControlStatusListener implements AudioEffect.OnControlStatusChangeListener {
    public final AudioEffectController controller;
    public final int mode;

    public ControlStatusListener(AudioEffectController audioEffectController, int i) {
        this.mode = i;
        this.controller = audioEffectController;
    }

    @Override
    public final void onControlStatusChange(AudioEffect audioEffect, boolean z) {
        // mode is fixed at construction, and all three branches, default included, make the same
        // call.
        switch (this.mode) {
            case 0:
                this.controller.applySettings();
                break;
            case 1:
                this.controller.applySettings();
                break;
            default:
                this.controller.applySettings();
                break;
        }
    }
}
