/*
 * Wraps a Throwable as a failed future result; the shared static failure carries a
 * FutureException.
 */
package future;

public final class Failure {
    public final Throwable cause;
    public static final Failure failure;

    static {
        failure = new Failure(new FutureException("Failure occurred while trying to finish a future."));
    }

    public Failure(Throwable exception) {
        boolean debug = AbstractFuture.debug;
        // Calling getClass on null throws NullPointerException, so a null exception fails here
        // before cause is set.
        exception.getClass();
        this.cause = exception;
    }
}
