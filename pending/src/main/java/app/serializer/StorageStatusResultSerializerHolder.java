/*
 * Returns the shared StorageStatusResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StorageStatusResultSerializerHolder {
    public final KSerializer serializer() {
        return StorageStatusResultSerializer.INSTANCE;
    }
}
