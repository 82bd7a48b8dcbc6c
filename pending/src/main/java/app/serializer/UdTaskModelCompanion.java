/*
 * Each call returns the KSerializer stored in static field UdTaskModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class UdTaskModelCompanion {
    public final KSerializer serializer() {
        return UdTaskModelSerializer.INSTANCE;
    }
}
