/*
 * Each call returns the KSerializer stored in static field FileProtocolResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class FileProtocolResultCompanion {
    public final KSerializer serializer() {
        return FileProtocolResultSerializer.INSTANCE;
    }
}
