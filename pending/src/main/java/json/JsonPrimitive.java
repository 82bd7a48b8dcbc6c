/*
 * Abstract JSON element whose text form comes only from contentString(); toString() returns that
 * same string, so subclasses supply just contentString.
 */
package json;

import kotlinx.serialization.Serializable;

@Serializable(with = BleWifiCallbackC.class)
public abstract class JsonPrimitive extends JsonElement {
    public static final JsonPrimitiveCompanion Companion = new JsonPrimitiveCompanion();

    public abstract String contentString();

    @Override
    public String toString() {
        return contentString();
    }
}
