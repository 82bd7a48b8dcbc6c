/*
 * Single-method callback that receives one int from its caller.
 */
package app.widget;

public interface IndexClickListener {
    void onClick(int i);
}
