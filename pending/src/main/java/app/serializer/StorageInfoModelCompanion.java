/*
 * Each call returns the KSerializer stored in static field StorageInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageInfoModelCompanion {
    public final KSerializer serializer() {
        return StorageInfoModelSerializer.INSTANCE;
    }
}
