/*
 * Returns the shared AlbumFileDetailModelSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumFileDetailModelSerializerHolder {
    public final KSerializer serializer() {
        return AlbumFileDetailModelSerializer.INSTANCE;
    }
}
