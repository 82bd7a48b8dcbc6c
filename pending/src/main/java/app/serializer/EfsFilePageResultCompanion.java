/*
 * Each call returns the KSerializer stored in static field EfsFilePageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class EfsFilePageResultCompanion {
    public final KSerializer serializer() {
        return EfsFilePageResultSerializer.INSTANCE;
    }
}
