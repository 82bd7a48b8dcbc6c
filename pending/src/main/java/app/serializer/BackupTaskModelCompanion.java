/*
 * Each call returns the KSerializer stored in static field BackupTaskModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BackupTaskModelCompanion {
    public final KSerializer serializer() {
        return BackupTaskModelSerializer.INSTANCE;
    }
}
