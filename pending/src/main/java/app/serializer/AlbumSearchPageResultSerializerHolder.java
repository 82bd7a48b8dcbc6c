/*
 * Returns the shared AlbumSearchPageResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AlbumSearchPageResultSerializerHolder {
    public final KSerializer serializer() {
        return AlbumSearchPageResultSerializer.INSTANCE;
    }
}
