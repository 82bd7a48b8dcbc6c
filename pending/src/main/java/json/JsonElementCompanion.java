/*
 * Hands out the shared JsonElementSerializer.INSTANCE as a KSerializer through serializer().
 */
package json;

import kotlinx.serialization.KSerializer;

public final class JsonElementCompanion {
    public final KSerializer serializer() {
        return JsonElementSerializer.INSTANCE;
    }
}
