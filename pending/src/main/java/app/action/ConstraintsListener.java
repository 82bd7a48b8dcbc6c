package app.action;

import app.data.DeviceBindFragment;

/**
 * Callback for changes of a constraint state.
 */
public interface ConstraintsListener {
    /**
     * Receives the host and the new state, such as ConstraintsMet or ConstraintsNotMet.
     */
    void onConstraintsChanged(DeviceBindFragment menuHost, HomeCoroutineLambda constraints);
}
