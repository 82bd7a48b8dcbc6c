/*
 * Mutable holder for one subtitle cue: start and end times, an optional style entry, a name and
 * its text, with name and text defaulting to empty strings.
 */
package subtitle;

import com.qiyukf.zd0;

public final class Caption {
    public String name = "";
    public TimeValue start;
    public NamedEntry style;
    public String text = "";
    public TimeValue end;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Caption{");
        sb.append(this.start);
        sb.append("..");
        sb.append(this.end);
        sb.append(", ");
        NamedEntry namedEntry = this.style;
        sb.append(namedEntry != null ? namedEntry.name : null);
        sb.append(", null: ");
        return zd0.p(sb, this.text, '}');
    }
}
