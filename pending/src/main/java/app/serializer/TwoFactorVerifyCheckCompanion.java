/*
 * Each call returns the KSerializer stored in static field
 * TwoFactorVerifyCheckSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class TwoFactorVerifyCheckCompanion {
    public final KSerializer serializer() {
        return TwoFactorVerifyCheckSerializer.INSTANCE;
    }
}
