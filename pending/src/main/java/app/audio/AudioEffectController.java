/*
 * Reads each audio effect's current properties as a string. When both the stored
 * audioEffectEnabled setting and the enabled field are true, it passes each string back with its
 * effect to SecurityUtils. It may also write the string into SettingsStore. The effects are
 * handled in a fixed order: equalizer, bass boost, then virtualizer. Each one is skipped unless it
 * is non-null and holds control. All SettingsStore delegates are read through the shared
 * properties array, at indices 2 to 6.
 */
package app.audio;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import app.security.SecurityUtils;

import app.settings.SettingsStore;

import app.util2.h_2;

public final class AudioEffectController {
    public int presetIndex;
    public boolean enabled;
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;

    public final void applySettings() {
        Equalizer saveSettings = this.equalizer;
        String saved1 = String.valueOf(saveSettings == null ? null : saveSettings.getProperties());
        BassBoost bassBoost2 = this.bassBoost;

        String saved2 = String.valueOf(bassBoost2 == null ? null : bassBoost2.getProperties());
        Virtualizer virtualizer2 = this.virtualizer;
        String saved3 = String.valueOf(virtualizer2 == null ? null : virtualizer2.getProperties());

        SettingsStore settingsStore = SettingsStore.INSTANCE;

        // Throws NullPointerException if SettingsStore.INSTANCE is null, before any delegate is
        // read.
        settingsStore.getClass();

        h_2[] properties = SettingsStore.properties;

        if ((Boolean) SettingsStore.audioEffectEnabled.l(settingsStore, properties[2]) && this.enabled) {
            // Read once, so all three effects follow the same save decision.
            boolean saveFlag = (Boolean) SettingsStore.saveEffectSettings.l(settingsStore, properties[3]);
            Equalizer eqObj = this.equalizer;
            // hasControl is false when this effect object is not controlling the engine, and then
            // the effect is left alone.
            if (eqObj != null && eqObj.hasControl() && saved1.length() != 0) {
                Equalizer eqObj2 = this.equalizer;
                if (eqObj2 != null) {
                    SecurityUtils.applyEqualizerSettings(eqObj2, saved1);
                }
                if (saveFlag) {
                    // Each effect saves to its own key: equalizer uses properties[4], bass boost
                    // uses 5, and virtualizer uses 6.
                    SettingsStore.equalizerSettings.q(settingsStore, properties[4], saved1);
                }
            }

            BassBoost bassObj = this.bassBoost;

            if (bassObj != null && bassObj.hasControl() && saved2.length() != 0) {
                BassBoost bassObj2 = this.bassBoost;
                if (bassObj2 != null) {
                    SecurityUtils.applyBassBoostSettings(bassObj2, saved2);
                }
                if (saveFlag) {
                    SettingsStore.bassBoostSettings.q(settingsStore, properties[5], saved2);
                }
            }
            Virtualizer virtObj = this.virtualizer;
            if (virtObj != null && virtObj.hasControl() && saved3.length() != 0) {
                Virtualizer virtObj2 = this.virtualizer;
                if (virtObj2 != null) {
                    SecurityUtils.applyVirtualizerSettings(virtObj2, saved3);
                }
                if (saveFlag) {
                    SettingsStore.virtualizerSettings.q(settingsStore, properties[6], saved3);
                }
            }
        }

        return;
    }
}
