/*
 * Each call returns the KSerializer stored in static field SdBackupTaskResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SdBackupTaskResultCompanion {
    public final KSerializer serializer() {
        return SdBackupTaskResultSerializer.INSTANCE;
    }
}
