package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field SdBackupDetailModelSerializer.instance on every call.
 */
public final class SdBackupDetailModelCompanion {
    public final KSerializer serializer() {
        return SdBackupDetailModelSerializer.instance;
    }
}
