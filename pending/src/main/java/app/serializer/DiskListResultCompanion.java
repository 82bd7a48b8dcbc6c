/*
 * Each call returns the KSerializer stored in static field DiskListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DiskListResultCompanion {
    public final KSerializer serializer() {
        return DiskListResultSerializer.INSTANCE;
    }
}
