/*
 * Returns the shared MediaInfoSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MediaInfoSerializerHolder {
    public final KSerializer serializer() {
        return MediaInfoSerializer.INSTANCE;
    }
}
