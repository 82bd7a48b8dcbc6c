/*
 * Holder whose single field is a public, mutable ArrayList of items.
 */
package collections;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items = new ArrayList();
}
