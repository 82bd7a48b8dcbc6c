/*
 * Returns the shared EfsStatusResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EfsStatusResultSerializerHolder {
    public final KSerializer serializer() {
        return EfsStatusResultSerializer.INSTANCE;
    }
}
