/*
 * Constraint state that carries an int reason code, compared and hashed by that reason alone, so
 * two instances with the same reason are equal.
 */
package app.action;

import app.strings.MathUtils;

/**
 * Constraint state: the constraints are not met, with the reason code.
 */
public final class ConstraintsNotMet extends HomeCoroutineLambda {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ConstraintsNotMet)) {
            return false;
        } else {
            ConstraintsNotMet that = (ConstraintsNotMet) other;
            // Equality depends only on reason, which matches the hash below.
            return this.reason == that.reason;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the reason alone, so equal objects always share a hash.
        return Integer.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        return MathUtils.appendClosing(new StringBuilder("ConstraintsNotMet(reason="), this.reason, ')');
    }
}
