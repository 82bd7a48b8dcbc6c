package app.mapping;

import app.codec.Decoder;

/**
 * Holds a class type and its associated decoder.
 */
public final class TypePair {
    public final Class<?> type;
    public final Decoder decoder;

    /**
     * Stores the type and decoder as given, without checks.
     */
    public TypePair(Class<?> type, Decoder decoder) {
        this.type = type;
        this.decoder = decoder;
    }
}
