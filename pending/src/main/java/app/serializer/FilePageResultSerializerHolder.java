/*
 * Returns the shared FilePageResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FilePageResultSerializerHolder {
    public final KSerializer serializer() {
        return FilePageResultSerializer.INSTANCE;
    }
}
