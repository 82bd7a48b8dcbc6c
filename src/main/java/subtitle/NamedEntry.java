package subtitle;

/**
 * A caption style, known by its name. The second constructor copies another style under a new
 * name.
 */
public final class NamedEntry {
    public String name;

    public NamedEntry(String name) {
        this.name = name;
    }

    public NamedEntry(String name, NamedEntry style) {
        this(name);
    }
}
