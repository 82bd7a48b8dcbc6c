package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the static field WakeupStatusResultSerializer.INSTANCE and allocates nothing.
 */
public final class WakeupStatusResultCompanion {
    public final KSerializer serializer() {
        return WakeupStatusResultSerializer.INSTANCE;
    }
}
