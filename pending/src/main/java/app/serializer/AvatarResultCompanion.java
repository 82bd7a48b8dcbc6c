/*
 * Each call returns the KSerializer stored in static field AvatarResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AvatarResultCompanion {
    public final KSerializer serializer() {
        return AvatarResultSerializer.INSTANCE;
    }
}
