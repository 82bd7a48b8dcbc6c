/*
 * Each call returns the KSerializer stored in static field AppInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AppInfoModelCompanion {
    public final KSerializer serializer() {
        return AppInfoModelSerializer.INSTANCE;
    }
}
