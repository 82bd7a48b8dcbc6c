/*
 * Each call returns the KSerializer stored in static field InviteBindResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class InviteBindResultCompanion {
    public final KSerializer serializer() {
        return InviteBindResultSerializer.INSTANCE;
    }
}
