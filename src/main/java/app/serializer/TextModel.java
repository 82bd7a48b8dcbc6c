/*
 * Mutable holder for one public, reassignable text string, which stays null until it is set.
 */
package app.serializer;

public final class TextModel {
    public String text;
}
