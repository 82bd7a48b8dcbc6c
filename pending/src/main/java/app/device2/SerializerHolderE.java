/*
 * Returns the shared BleDeviceProfileSerializer instance on each serializer() call.
 */
package app.device2;

import app.error.TypeSerializer;

public final class SerializerHolderE {
    public final TypeSerializer serializer() {
        return BleDeviceProfileSerializer.INSTANCE;
    }
}
