/*
 * Event value holding one boolean edit flag, with equality and hashing based only on that flag.
 */
package app.serializer;

public final class EditEvent {
    public final boolean edit;

    public EditEvent(final boolean edit) {
        this.edit = edit;
    }

    @Override
    public final boolean equals(final Object obj) {
        // The same instance is equal at once; null or another class is unequal; otherwise the two
        // flags are compared.
        if (this != obj) {
            if (!(obj instanceof EditEvent)) return false;
            final EditEvent other = (EditEvent) obj;
            return this.edit == other.edit;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.edit);
    }

    @Override
    public final String toString() {
        return "EditEvent(edit=" + this.edit + ')';
    }
}
