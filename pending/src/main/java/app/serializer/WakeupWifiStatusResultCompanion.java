/*
 * Each call returns the KSerializer stored in static field
 * WakeupWifiStatusResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class WakeupWifiStatusResultCompanion {
    public final KSerializer serializer() {
        return WakeupWifiStatusResultSerializer.INSTANCE;
    }
}
