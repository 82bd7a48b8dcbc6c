/*
 * Holds one shared SecondaryViewFinder, a ViewFinder subclass that adds no members.
 */
package app.serializer;

import app.security.ViewFinder;

public final class SecondaryViewFinder extends ViewFinder {
    public static final SecondaryViewFinder INSTANCE = new SecondaryViewFinder();
}
