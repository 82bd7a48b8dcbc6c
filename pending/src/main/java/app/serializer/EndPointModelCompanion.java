/*
 * Each call returns the KSerializer stored in static field EndPointModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EndPointModelCompanion {
    public final KSerializer serializer() {
        return EndPointModelSerializer.INSTANCE;
    }
}
