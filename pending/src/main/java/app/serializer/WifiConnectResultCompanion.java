/*
 * Each call returns the KSerializer stored in static field WifiConnectResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class WifiConnectResultCompanion {
    public final KSerializer serializer() {
        return WifiConnectResultSerializer.INSTANCE;
    }
}
