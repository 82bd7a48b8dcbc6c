/*
 * Each call returns the KSerializer stored in static field HumanListResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class HumanListResultCompanion {
    public final KSerializer serializer() {
        return HumanListResultSerializer.INSTANCE;
    }
}
