// Stands for BRV's item-hover contract (com.drake.brv, not served): a list item that can stay
// pinned at the top of its list while the list scrolls under it.
package com.drake.brv.item

interface ItemHover {
    /** Whether this item stays pinned while the list scrolls. */
    var itemHover: Boolean
}
