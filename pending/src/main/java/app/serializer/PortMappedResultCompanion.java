/*
 * Each call returns the KSerializer stored in static field PortMappedResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PortMappedResultCompanion {
    public final KSerializer serializer() {
        return PortMappedResultSerializer.INSTANCE;
    }
}
