/*
 * Each call returns the KSerializer stored in static field LoginUserModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class LoginUserModelCompanion {
    public final KSerializer serializer() {
        return LoginUserModelSerializer.INSTANCE;
    }
}
