/*
 * Each call returns the KSerializer stored in static field NewSpaceResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class NewSpaceResultCompanion {
    public final KSerializer serializer() {
        return NewSpaceResultSerializer.INSTANCE;
    }
}
