/*
 * Returns the shared ResetAccountResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ResetAccountResultSerializerHolder {
    public final KSerializer serializer() {
        return ResetAccountResultSerializer.INSTANCE;
    }
}
