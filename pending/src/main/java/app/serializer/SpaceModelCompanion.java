/*
 * Each call returns the KSerializer stored in static field SpaceModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SpaceModelCompanion {
    public final KSerializer serializer() {
        return SpaceModelSerializer.INSTANCE;
    }
}
