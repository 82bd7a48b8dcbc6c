package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field AppConfigResultSerializer.INSTANCE on every call.
 */
public final class AppConfigResultCompanion {
    public final KSerializer serializer() {
        return AppConfigResultSerializer.INSTANCE;
    }
}
