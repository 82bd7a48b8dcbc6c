/*
 * Each call returns the KSerializer stored in static field ResetProgressModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ResetProgressModelCompanion {
    public final KSerializer serializer() {
        return ResetProgressModelSerializer.INSTANCE;
    }
}
