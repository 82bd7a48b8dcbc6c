/*
 * Returns the shared ShareModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ShareModelSerializerHolder {
    public final KSerializer serializer() {
        return ShareModelSerializer.INSTANCE;
    }
}
