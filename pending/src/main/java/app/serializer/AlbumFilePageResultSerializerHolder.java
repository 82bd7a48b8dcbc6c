/*
 * Returns the shared AlbumFilePageResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumFilePageResultSerializerHolder {
    public final KSerializer serializer() {
        return AlbumFilePageResultSerializer.INSTANCE;
    }
}
