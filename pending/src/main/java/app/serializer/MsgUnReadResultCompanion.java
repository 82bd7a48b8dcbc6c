/*
 * Each call returns the KSerializer stored in static field MsgUnReadResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class MsgUnReadResultCompanion {
    public final KSerializer serializer() {
        return MsgUnReadResultSerializer.INSTANCE;
    }
}
