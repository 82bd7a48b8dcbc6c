/*
 * Each call returns the KSerializer stored in static field SearchPageResultSerializer.INSTANCE.
 */
package app.serializer;

import kotlinx.serialization.KSerializer;

public final class SearchPageResultCompanion {
    public final KSerializer serializer() {
        return SearchPageResultSerializer.INSTANCE;
    }
}
