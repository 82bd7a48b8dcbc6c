/*
 * Holds the prefixed log tag for general constraint tracker messages.
 */
package app.constraints

import androidx.work.Logger

object ConstraintTrackerTag {
    val TAG: String = Logger.tagWithPrefix("ConstraintTracker")
}
