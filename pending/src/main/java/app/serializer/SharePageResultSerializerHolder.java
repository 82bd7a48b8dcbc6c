/*
 * Returns the shared SharePageResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SharePageResultSerializerHolder {
    public final KSerializer serializer() {
        return SharePageResultSerializer.INSTANCE;
    }
}
