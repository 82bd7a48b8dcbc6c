/*
 * Hands out the shared JsonArraySerializer.INSTANCE as a KSerializer through serializer().
 */
package json;

import kotlinx.serialization.KSerializer;

public final class JsonArrayCompanion {
    public final KSerializer serializer() {
        return JsonArraySerializer.INSTANCE;
    }
}
