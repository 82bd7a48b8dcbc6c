/*
 * Immutable record that ties a key class and a data class to the ResourceLoader for that pair.
 */
package app.mapping;

import app.codec.ResourceLoader;

/**
 * Pairs two classes with a loader.
 */
public final class LookupEntry {

    public final Class keys;
    public final Class data;
    public final ResourceLoader loader;

    public LookupEntry(Class keyClass, Class dataClass, ResourceLoader loader) {
        this.keys = keyClass;
        this.data = dataClass;
        this.loader = loader;
    }
}
