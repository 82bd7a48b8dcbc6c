/*
 * Each call returns the KSerializer stored in static field PortResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PortResultCompanion {
    public final KSerializer serializer() {
        return PortResultSerializer.INSTANCE;
    }
}
