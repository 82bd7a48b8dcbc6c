/*
 * Returns the shared GlobalConnectResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class GlobalConnectResultSerializerHolder {
    public final KSerializer serializer() {
        return GlobalConnectResultSerializer.INSTANCE;
    }
}
