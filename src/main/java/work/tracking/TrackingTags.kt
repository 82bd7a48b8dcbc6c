/*
 * Holds one log tag built by WorkManager's Logger.tagWithPrefix helper.
 */
package work.tracking

import androidx.work.Logger as LogTags

val TRACKING_TAG: String = LogTags.tagWithPrefix("ConstraintTrkngWrkr")
