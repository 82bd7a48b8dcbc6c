/*
 * Holds the prefixed log tag for the storage not-low tracker.
 */
package app.constraints

import androidx.work.Logger

object StorageNotLowTag {
    val TAG: String = Logger.tagWithPrefix("StorageNotLowTracker")
}
