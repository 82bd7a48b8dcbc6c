/*
 * Holds the prefixed log tag for the battery charging tracker.
 */
package app.constraints

import androidx.work.Logger

object BatteryChargingTag {
    val TAG: String = Logger.tagWithPrefix("BatteryChrgTracker")
}
