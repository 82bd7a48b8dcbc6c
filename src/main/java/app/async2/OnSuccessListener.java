/*
 * Callback that receives the successful result value of type T.
 */
package app.async2;

public interface OnSuccessListener<T> {
    void onSuccess(final T value);
}
