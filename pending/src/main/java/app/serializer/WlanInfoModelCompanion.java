/*
 * Each call returns the KSerializer stored in static field WlanInfoModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class WlanInfoModelCompanion {
    public final KSerializer serializer() {
        return WlanInfoModelSerializer.INSTANCE;
    }
}
