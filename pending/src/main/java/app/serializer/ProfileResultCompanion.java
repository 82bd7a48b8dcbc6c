package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the static field ProfileResultSerializer.INSTANCE and creates no serializer.
 */
public final class ProfileResultCompanion {
    public final KSerializer serializer() {
        return ProfileResultSerializer.INSTANCE;
    }
}
