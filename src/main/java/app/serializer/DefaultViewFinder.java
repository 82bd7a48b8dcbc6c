/*
 * Holds one shared DefaultViewFinder, a ViewFinder subclass that adds no members.
 */
package app.serializer;

import app.security.ViewFinder;

public final class DefaultViewFinder extends ViewFinder {
    public static final DefaultViewFinder INSTANCE = new DefaultViewFinder();
}
