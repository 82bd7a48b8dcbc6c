/*
 * Returns the shared UserCapacityResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UserCapacityResultSerializerHolder {
    public final KSerializer serializer() {
        return UserCapacityResultSerializer.INSTANCE;
    }
}
