/*
 * Returns the shared RemoteHelpStatusResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class RemoteHelpStatusResultSerializerHolder {
    public final KSerializer serializer() {
        return RemoteHelpStatusResultSerializer.INSTANCE;
    }
}
