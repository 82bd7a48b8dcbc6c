/*
 * Each call returns the KSerializer stored in static field MatchConfigSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MatchConfigCompanion {
    public final KSerializer serializer() {
        return MatchConfigSerializer.INSTANCE;
    }
}
