/*
 * Returns the shared HumanKnowledgeResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class HumanKnowledgeResultSerializerHolder {
    public final KSerializer serializer() {
        return HumanKnowledgeResultSerializer.INSTANCE;
    }
}
