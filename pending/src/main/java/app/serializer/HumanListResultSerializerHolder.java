/*
 * Returns the shared HumanListResultSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class HumanListResultSerializerHolder {
    public final KSerializer serializer() {
        return HumanListResultSerializer.INSTANCE;
    }
}
