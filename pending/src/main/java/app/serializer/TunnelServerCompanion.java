/*
 * Each call returns the KSerializer stored in static field TunnelServerSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TunnelServerCompanion {
    public final KSerializer serializer() {
        return TunnelServerSerializer.INSTANCE;
    }
}
