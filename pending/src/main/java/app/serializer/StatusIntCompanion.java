/*
 * Each call returns the KSerializer stored in static field StatusIntSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class StatusIntCompanion {
    public final KSerializer serializer() {
        return StatusIntSerializer.INSTANCE;
    }
}
