package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the lowercase field AlbumAiFaceSettingResultSerializer.instance and creates no serializer.
 */
public final class AlbumAiFaceSettingResultCompanion {
    public final KSerializer serializer() {
        return AlbumAiFaceSettingResultSerializer.instance;
    }
}
