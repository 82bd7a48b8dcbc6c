/*
 * Event value carrying an int type, where two instances are equal exactly when their type values
 * match.
 */
package app.serializer;

public final class ClassificationRefreshEvent {
    public final int type;

    public ClassificationRefreshEvent(final int type) {
        this.type = type;
    }

    @Override
    public final boolean equals(final Object obj) {
        // The same instance is equal at once; null or another class gives false; otherwise types 3
        // and 3, for example, compare equal.
        if (this != obj) {
            if (!(obj instanceof ClassificationRefreshEvent)) return false;
            final ClassificationRefreshEvent other = (ClassificationRefreshEvent) obj;
            return this.type == other.type;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.type);
    }

    @Override
    public final String toString() {
        return "ClassificationRefreshEvent(type=" + this.type + ')';
    }
}
