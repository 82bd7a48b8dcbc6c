/*
 * Mutable box for one string; text is null until assigned.
 */
package app.serializer;

public final class TextHolder {
    public String text;
}
