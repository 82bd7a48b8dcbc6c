/*
 * Each call returns the KSerializer stored in static field BackupCheckResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class BackupCheckResultCompanion {
    public final KSerializer serializer() {
        return BackupCheckResultSerializer.INSTANCE;
    }
}
