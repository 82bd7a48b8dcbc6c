/*
 * Each call returns the KSerializer stored in static field FileProtocolModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FileProtocolModelCompanion {
    public final KSerializer serializer() {
        return FileProtocolModelSerializer.INSTANCE;
    }
}
