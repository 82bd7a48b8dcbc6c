package app.serializer;

import kotlinx.serialization.KSerializer;

/**
 * Returns the lowercase field WakeupStatusResultSerializer.instance and allocates nothing.
 */
public final class WakeupStatusResultCompanion {
    public final KSerializer serializer() {
        return WakeupStatusResultSerializer.instance;
    }
}
