/*
 * Each call returns the KSerializer stored in static field SpaceListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SpaceListResultCompanion {
    public final KSerializer serializer() {
        return SpaceListResultSerializer.INSTANCE;
    }
}
