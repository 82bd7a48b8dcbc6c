/*
 * Each call returns the KSerializer stored in static field FilterDirResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FilterDirResultCompanion {
    public final KSerializer serializer() {
        return FilterDirResultSerializer.INSTANCE;
    }
}
