package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field SdBackupDetailModelSerializer.INSTANCE on every call.
 */
public final class SdBackupDetailModelCompanion {
    public final KSerializer serializer() {
        return SdBackupDetailModelSerializer.INSTANCE;
    }
}
