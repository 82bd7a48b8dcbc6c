/*
 * Each call returns the KSerializer stored in static field NameModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class NameModelCompanion {
    public final KSerializer serializer() {
        return NameModelSerializer.INSTANCE;
    }
}
