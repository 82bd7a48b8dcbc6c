/*
 * Each call returns the KSerializer stored in static field ConnectivitySerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ConnectivityModelCompanion {
    public final KSerializer serializer() {
        return ConnectivitySerializer.INSTANCE;
    }
}
