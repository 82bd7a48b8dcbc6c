/*
 * Returns the shared SwitchSerializer instance on each serializer() call.
 */
package app.device2;

import app.error.TypeSerializer;

public final class SerializerHolderH {
    public final TypeSerializer serializer() {
        return SwitchSerializer.INSTANCE;
    }
}
