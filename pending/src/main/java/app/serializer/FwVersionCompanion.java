/*
 * Each call returns the KSerializer stored in static field FwVersionSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FwVersionCompanion {
    public final KSerializer serializer() {
        return FwVersionSerializer.INSTANCE;
    }
}
