/*
 * Returns the shared X3FwVersionModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class X3FwVersionModelSerializerHolder {
    public final KSerializer serializer() {
        return X3FwVersionModelSerializer.INSTANCE;
    }
}
