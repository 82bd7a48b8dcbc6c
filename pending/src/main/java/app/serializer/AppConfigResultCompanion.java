package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field AppConfigResultSerializer.instance on every call.
 */
public final class AppConfigResultCompanion {
    public final KSerializer serializer() {
        return AppConfigResultSerializer.instance;
    }
}
