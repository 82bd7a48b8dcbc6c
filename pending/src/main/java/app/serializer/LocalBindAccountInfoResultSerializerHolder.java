/*
 * Returns the shared LocalBindAccountInfoResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LocalBindAccountInfoResultSerializerHolder {
    public final KSerializer serializer() {
        return LocalBindAccountInfoResultSerializer.INSTANCE;
    }
}
