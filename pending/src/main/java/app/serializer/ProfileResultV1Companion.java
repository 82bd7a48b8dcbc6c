/*
 * Each call returns the KSerializer stored in static field ProfileResultV1Serializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class ProfileResultV1Companion {
    public final KSerializer serializer() {
        return ProfileResultV1Serializer.INSTANCE;
    }
}
