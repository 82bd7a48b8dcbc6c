package app.account;

/**
 * Pairs a string array with an integer kind, keeping the array reference as given.
 */
public final class StringArrayHolder {
    public final int kind;
    public final String[] values;
    public StringArrayHolder(String[] values, int kind) {
        this.kind = kind;
        this.values = values;
    }
}
