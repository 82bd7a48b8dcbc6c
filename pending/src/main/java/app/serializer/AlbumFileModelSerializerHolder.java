/*
 * Returns the shared AlbumFileModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumFileModelSerializerHolder {
    public final KSerializer serializer() {
        return AlbumFileModelSerializer.INSTANCE;
    }
}
