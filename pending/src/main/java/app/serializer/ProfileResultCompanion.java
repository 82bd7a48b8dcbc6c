package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Reads the lowercase field ProfileResultSerializer.instance and creates no serializer.
 */
public final class ProfileResultCompanion {
    public final KSerializer serializer() {
        return ProfileResultSerializer.instance;
    }
}
