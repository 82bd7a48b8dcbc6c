/*
 * Each call returns the KSerializer stored in static field SdBackupTaskModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SdBackupTaskModelCompanion {
    public final KSerializer serializer() {
        return SdBackupTaskModelSerializer.INSTANCE;
    }
}
