/*
 * Mutable box for one string; text is null until assigned.
 */
package app.serializer;

public final class StringHolder {
    public String text;
}
