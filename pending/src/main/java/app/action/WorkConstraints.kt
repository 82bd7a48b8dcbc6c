/*
 * Holds the log tag for constraint tracking and an extension that starts tracking a work spec on a
 * given dispatcher, returning the job that parents the launched coroutine so that cancelling it
 * stops the tracking.
 */
package app.action

import app.logging.Logger
import app.action.ConstraintsMet
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class WorkConstraints {
    companion object {
        val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

        fun ConstraintController.launchConstraintTracking(
            workSpec: ConstraintsMet?,
            dispatcher: CoroutineDispatcher,
            listener: ConstraintsListener
        ): CompletableJob {
            // A new Job with no parent, so the tracking is tied to this job alone and not to the
            // caller's scope.
            val job = Job()
            CoroutineScope(dispatcher + job).launch(
                block = ConstraintFlowLauncher(this, workSpec, listener, null, 0)
            )
            return job
        }
    }
}
