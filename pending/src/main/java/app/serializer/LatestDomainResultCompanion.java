/*
 * Each call returns the KSerializer stored in static field LatestDomainResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LatestDomainResultCompanion {
    public final KSerializer serializer() {
        return LatestDomainResultSerializer.INSTANCE;
    }
}
