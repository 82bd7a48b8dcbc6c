/*
 * Returns the shared PersonIdResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PersonIdResultSerializerHolder {
    public final KSerializer serializer() {
        return PersonIdResultSerializer.INSTANCE;
    }
}
