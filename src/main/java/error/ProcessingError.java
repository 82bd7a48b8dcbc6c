/*
 * Error subclass with message-only and message-with-cause constructors, both passed to Error.
 */
package error;

public final class ProcessingError extends Error {
    public ProcessingError(String str) {
        super(str);
    }

    public ProcessingError(String str, Throwable th) {
        super(str, th);
    }
}
