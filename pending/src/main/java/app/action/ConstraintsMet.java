package app.action;

/**
 * Constraint state: all constraints are met.
 */
public final class ConstraintsMet extends HomeCoroutineLambda {
    /**
     * Shared singleton; the met state carries no data, so one instance is enough.
     */
    public static final ConstraintsMet INSTANCE = new ConstraintsMet();
}
