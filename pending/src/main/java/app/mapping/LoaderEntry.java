package app.mapping;

import app.codec.TranscoderFactory;

/**
 * Pairs a class with a transcoder factory.
 */
public final class LoaderEntry {
    public final Class transcodeClass;
    public final TranscoderFactory transcoderFactory;

    /**
     * Stores the class and factory as given, without null checks.
     */
    public LoaderEntry(Class keyClass, TranscoderFactory memento) {
        transcodeClass = keyClass;
        transcoderFactory = memento;
    }
}
