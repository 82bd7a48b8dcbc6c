/*
 * Each call returns the KSerializer stored in static field AppListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AppListResultCompanion {
    public final KSerializer serializer() {
        return AppListResultSerializer.INSTANCE;
    }
}
