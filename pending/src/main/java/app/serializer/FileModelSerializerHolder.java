/*
 * Returns the shared FileModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FileModelSerializerHolder {
    public final KSerializer serializer() {
        return FileModelSerializer.INSTANCE;
    }
}
