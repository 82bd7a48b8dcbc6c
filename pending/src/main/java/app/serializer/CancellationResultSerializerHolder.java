/*
 * Returns the shared CancellationResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class CancellationResultSerializerHolder {
    public final KSerializer serializer() {
        return CancellationResultSerializer.INSTANCE;
    }
}
