package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the static field AlbumAiFaceSettingResultSerializer.INSTANCE and creates no serializer.
 */
public final class AlbumAiFaceSettingResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiFaceSettingResultSerializer.INSTANCE;
    }
}
