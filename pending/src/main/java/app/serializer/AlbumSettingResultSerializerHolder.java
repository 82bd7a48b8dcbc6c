/*
 * Returns the shared AlbumSettingResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumSettingResultSerializerHolder {
    public final KSerializer serializer() {
        return AlbumSettingResultSerializer.INSTANCE;
    }
}
