/*
 * Holds parsed captions in a TreeMap, a style index keyed by style name, and a text log of
 * non-fatal parse errors.
 */
package subtitle;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

public final class CaptionSet {
    public final TreeMap captions;
    public Hashtable index = new Hashtable();
    public String errorLog;

    public CaptionSet() {
        new Hashtable();
        this.captions = new TreeMap();
        this.errorLog = "List of non fatal errors produced during parsing:\n\n";
    }

    /**
     * Rebuilds the index by walking captions in key order. It keeps the first style seen for each
     * name and skips captions without a style. The new table replaces the old one in a single
     * assignment.
     */
    public final void rebuildIndex() {
        Hashtable hashtable = new Hashtable();
        Iterator it = this.captions.values().iterator();
        while (it.hasNext()) {
            Caption caption = (Caption) it.next();
            NamedEntry namedEntry = caption.style;
            if (namedEntry != null) {
                String str = namedEntry.name;
                if (!hashtable.containsKey(str)) {
                    hashtable.put(str, caption.style);
                }
            }
        }
        this.index = hashtable;
    }
}
