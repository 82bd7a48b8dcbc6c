/*
 * Returns the shared CategoryDetailResultSerializer instance to any caller needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class CategoryDetailResultSerializerHolder {
    public final KSerializer serializer() {
        return CategoryDetailResultSerializer.INSTANCE;
    }
}
