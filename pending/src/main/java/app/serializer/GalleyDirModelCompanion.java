/*
 * Each call returns the KSerializer stored in static field GalleyDirModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class GalleyDirModelCompanion {
    public final KSerializer serializer() {
        return GalleyDirModelSerializer.INSTANCE;
    }
}
