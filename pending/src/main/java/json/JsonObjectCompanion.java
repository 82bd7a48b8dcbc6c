/*
 * Hands out the shared JsonObjectSerializer.INSTANCE as a KSerializer through serializer().
 */
package json;

import kotlinx.serialization.KSerializer;

public final class JsonObjectCompanion {
    public final KSerializer serializer() {
        return JsonObjectSerializer.INSTANCE;
    }
}
