/*
 * Returns the shared YearMonthModelSerializer instance to callers needing it.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class YearMonthModelSerializerHolder {
    public final KSerializer serializer() {
        return YearMonthModelSerializer.INSTANCE;
    }
}
