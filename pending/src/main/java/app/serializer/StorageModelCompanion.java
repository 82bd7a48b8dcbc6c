/*
 * Each call returns the KSerializer stored in static field StorageModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageModelCompanion {
    public final KSerializer serializer() {
        return StorageModelSerializer.INSTANCE;
    }
}
