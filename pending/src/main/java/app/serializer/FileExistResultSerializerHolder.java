/*
 * Returns the shared FileExistResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FileExistResultSerializerHolder {
    public final KSerializer serializer() {
        return FileExistResultSerializer.INSTANCE;
    }
}
