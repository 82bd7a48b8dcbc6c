/*
 * Declares getLayout, which returns the implementer's ViewGroup.
 */
package dc;

import android.view.ViewGroup;

public interface d_2 {
    ViewGroup getLayout();
}
