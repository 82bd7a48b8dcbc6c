/*
 * Returns the shared AppVersionModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class AppVersionModelSerializerHolder {
    public final KSerializer serializer() {
        return AppVersionModelSerializer.INSTANCE;
    }
}
