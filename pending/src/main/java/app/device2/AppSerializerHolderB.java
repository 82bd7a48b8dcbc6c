/*
 * Returns the shared ActionSerializer instance on each call to serializer().
 */
package app.device2;

import app.error.TypeSerializer;

public final class AppSerializerHolderB {
    public final TypeSerializer serializer() {
        return ActionSerializer.INSTANCE;
    }
}
