/*
 * Returns the shared PcnasSpaceModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class PcnasSpaceModelSerializerHolder {
    public final KSerializer serializer() {
        return PcnasSpaceModelSerializer.INSTANCE;
    }
}
