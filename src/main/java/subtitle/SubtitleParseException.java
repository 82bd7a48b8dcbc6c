/*
 * Checked exception for subtitle parse failures; its localized message is the constructor's string
 * unchanged.
 */
package subtitle;

public final class SubtitleParseException extends Exception {

    public final String message;

    public SubtitleParseException(String str) {
        super(str);
        this.message = str;
    }

    @Override
    public final String getLocalizedMessage() {
        return this.message;
    }
}
