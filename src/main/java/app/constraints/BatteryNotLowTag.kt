/*
 * Holds the prefixed log tag for the battery not-low tracker.
 */
package app.constraints

import androidx.work.Logger

object BatteryNotLowTag {
    val TAG: String = Logger.tagWithPrefix("BatteryNotLowTracker")
}
