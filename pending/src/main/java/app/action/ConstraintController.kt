/*
 * Decides whether a piece of work may run by checking it against a fixed list of constraint
 * controllers, each reading the current state of a tracker from the session given at construction.
 * allConstraintsMet keeps the controllers that both apply to the work and find their tracker's
 * current state constraining, logs their class names when any remain, and returns true only when
 * none remain.
 */
package app.action

import app.controller.HomeCoroutineLambda
import app.controller.MeteredConstraintController
import app.controller.NotRoamingConstraintController
import app.controller.TrackerConstraintController
import app.logging.Logger
import app.data.CameraSession
import app.action.ConstraintsMet

class ConstraintController {
    lateinit var controllers: List<HomeCoroutineLambda>

    /**
     * The same locationState tracker backs five of the seven controllers, and the list order sets
     * the order of names in the debug log.
     */
    constructor(trackers: CameraSession) {
        val locationState = trackers.locationState
        controllers = listOf(
            TrackerConstraintController(trackers.batteryState, 0),
            TrackerConstraintController(trackers.storageState),
            TrackerConstraintController(trackers.networkState, 4),
            TrackerConstraintController(locationState, 2),
            TrackerConstraintController(locationState, 3),
            NotRoamingConstraintController(locationState),
            MeteredConstraintController(locationState)
        )
    }

    /**
     * This constructor leaves controllers unassigned, so allConstraintsMet throws
     * UninitializedPropertyAccessException unless controllers is set first.
     */
    constructor()

    fun allConstraintsMet(work: ConstraintsMet): Boolean {
        // Because of &&, the tracker state is read only for controllers whose hasConstraint
        // accepts the work; an empty list yields true.
        val failed = controllers.filter { controller ->
            controller.hasConstraint(work) && controller.isConstrained(controller.tracker.currentState())
        }
        if (failed.isNotEmpty()) {
            Logger.get().debug(WorkConstraints.TAG, "Work ${work.id} constrained by ${failed.joinToString(
                transform = SimpleNameMapper.SIMPLE_NAME_MAPPER
            )}")
        }
        return failed.isEmpty()
    }
}
