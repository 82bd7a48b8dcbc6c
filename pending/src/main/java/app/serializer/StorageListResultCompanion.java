/*
 * Each call returns the KSerializer stored in static field StorageListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageListResultCompanion {
    public final KSerializer serializer() {
        return StorageListResultSerializer.INSTANCE;
    }
}
