/*
 * Immutable set of two flags and a revision number, with getters for the first flag and the
 * revision.
 */
package app.serializer;

public final class FlagsHolder {
    public final boolean enabled;
    public final boolean online;
    public final int revision;

    public FlagsHolder(int mask, int seen, boolean enabled, boolean online) {
        // seen is not used. Bit 2 of mask forces online to true, and revision is always 0. For
        // example, mask 3 with online false gives true, while mask 1 keeps false.
        this(enabled, (mask & 2) != 0 ? true : online, 0);
    }

    public FlagsHolder(boolean include, boolean visible, int delta) {
        this.enabled = include;
        this.online = visible;
        this.revision = delta;
    }

    // The names AllFuncFragment's subscriber reads: the result flag and its type
    public boolean getReturnValue() {
        return enabled;
    }

    /**
     * Objects built with the four-argument constructor always report 0.
     */
    public int getType() {
        return revision;
    }
}
