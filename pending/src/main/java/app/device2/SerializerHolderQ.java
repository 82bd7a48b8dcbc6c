/*
 * Returns the shared WiFiInfoSerializer instance on each serializer() call.
 */
package app.device2;

import app.error.TypeSerializer;

public final class SerializerHolderQ {
    public final TypeSerializer serializer() {
        return WiFiInfoSerializer.INSTANCE;
    }
}
