/*
 * Each call returns the KSerializer stored in static field
 * StorageProgressResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageProgressResultCompanion {
    public final KSerializer serializer() {
        return StorageProgressResultSerializer.INSTANCE;
    }
}
