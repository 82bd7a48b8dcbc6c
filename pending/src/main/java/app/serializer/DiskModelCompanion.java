/*
 * Each call returns the KSerializer stored in static field DiskModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class DiskModelCompanion {
    public final KSerializer serializer() {
        return DiskModelSerializer.INSTANCE;
    }
}
