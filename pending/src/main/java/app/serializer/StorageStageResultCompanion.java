/*
 * Each call returns the KSerializer stored in static field StorageStageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageStageResultCompanion {
    public final KSerializer serializer() {
        return StorageStageResultSerializer.INSTANCE;
    }
}
