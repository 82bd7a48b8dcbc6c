/*
 * Single-method callback handing one String result to its implementer.
 */
package app.widget;

public interface StringCallback {
    void onResult(String str);
}
