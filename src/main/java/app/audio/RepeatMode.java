/*
 * Immutable value pairing an int repeat mode with a loop flag; equality, hash and text all use
 * both fields.
 */
package app.audio;

import com.qiyukf.zd0;

public final class RepeatMode {
    public final int repeatMode;
    public final boolean isLoop;

    public RepeatMode(int i, boolean z) {
        this.repeatMode = i;
        this.isLoop = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RepeatMode)) {
            return false;
        }
        RepeatMode other = (RepeatMode) obj;
        if (repeatMode != other.repeatMode) {
            return false;
        }
        return isLoop == other.isLoop;
    }

    /**
     * Example: repeatMode 2 with isLoop true gives 2 * 31 + 1231 = 1293, and equal instances
     * always hash alike.
     */
    public final int hashCode() {
        int retVal = Integer.hashCode(repeatMode);
        return Boolean.hashCode(isLoop) + retVal * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("RepeatMode(repeatMode=").append(repeatMode).append(", isLoop=");
        // zd0.r finishes the text from the builder, the flag and the closing parenthesis.
        return zd0.r(sb, isLoop, ')');
    }
}
