/*
 * Returns the shared TimerSerializer instance on each serializer() call.
 */
package app.device2;

import app.error.TypeSerializer;

public final class SerializerHolderK {
    public final TypeSerializer serializer() {
        return TimerSerializer.INSTANCE;
    }
}
