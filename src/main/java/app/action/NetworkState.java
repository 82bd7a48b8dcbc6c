/*
 * Immutable value of four connectivity flags, compared and hashed on all four, so two snapshots
 * with the same flags are equal.
 */
package app.action;

import com.qiyukf.zd0;

/**
 * Network connectivity properties: connection, validation, metered and roaming status.
 */
public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NetworkState)) {
            return false;
        } else {
            NetworkState that = (NetworkState) other;
            // Flags are compared in field order, and the first difference returns false.
            if (this.isConnected != that.isConnected) {
                return false;
            } else if (this.isValidated != that.isValidated) {
                return false;
            } else if (this.isMetered != that.isMetered) {
                return false;
            } else {
                return this.isNotRoaming == that.isNotRoaming;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is ((c*31 + v)*31 + m)*31 + r, with each flag as 0 or 1. For connected,
        // validated, not metered and roaming: c=1 gives 31, v=1 gives (31+1)*31=992, m=0 gives
        // 992*31=30752, and r=0 leaves 30752.
        int flag = this.isConnected ? 1 : 0;
        int hash = flag * 31;
        flag = this.isValidated ? 1 : 0;
        int next = (hash + flag) * 31;
        flag = this.isMetered ? 1 : 0;
        hash = (next + flag) * 31;
        flag = this.isNotRoaming ? 1 : 0;
        return hash + flag;
    }

    @Override
    public final String toString() {
        // The builder lists the flags in field order, and zd0.r receives it together with the last
        // flag and the closing parenthesis.
        return zd0.r(new StringBuilder("NetworkState(isConnected=").append(this.isConnected)
                .append(", isValidated=").append(this.isValidated)
                .append(", isMetered=").append(this.isMetered)
                .append(", isNotRoaming="), this.isNotRoaming, ')');
    }
}
