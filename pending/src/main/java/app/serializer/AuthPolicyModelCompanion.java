/*
 * Each call returns the KSerializer stored in static field AuthPolicyModelSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AuthPolicyModelCompanion {
    public final KSerializer serializer() {
        return AuthPolicyModelSerializer.INSTANCE;
    }
}
