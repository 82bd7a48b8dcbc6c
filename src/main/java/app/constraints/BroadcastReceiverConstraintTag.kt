/*
 * Holds the prefixed log tag for the broadcast receiver constraint tracker.
 */
package app.constraints

import androidx.work.Logger

object BroadcastReceiverConstraintTag {
    val TAG: String = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")
}
