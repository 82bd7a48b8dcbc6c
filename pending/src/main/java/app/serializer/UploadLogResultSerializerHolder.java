/*
 * Returns the shared UploadLogResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UploadLogResultSerializerHolder {
    public final KSerializer serializer() {
        return UploadLogResultSerializer.INSTANCE;
    }
}
