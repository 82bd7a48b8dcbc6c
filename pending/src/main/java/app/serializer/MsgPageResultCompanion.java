/*
 * Each call returns the KSerializer stored in static field MsgPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MsgPageResultCompanion {
    public final KSerializer serializer() {
        return MsgPageResultSerializer.INSTANCE;
    }
}
