/*
 * Contract for turning a long time value into text, with an enabled check.
 */
package app.util;

public interface TimeFormatter {
    boolean isEnabled();

    String format(long time);
}
