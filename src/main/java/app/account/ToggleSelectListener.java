/*
 * Flips the selected state of one LinearLayout on each click, so two clicks restore the starting
 * state. Every mode runs the same steps, so the stored mode has no effect on the result.
 */
package app.account;

import android.view.View;
import android.widget.LinearLayout;

public final class ToggleSelectListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout layout;
    public ToggleSelectListener(LinearLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    /**
     * Acts on the stored layout, not on the clicked view passed in, so the listener can sit on a
     * different view from the one it toggles.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    View target = this.layout;
                    // Reads the current state just before writing its negation; nothing is kept
                    // between clicks.
                    boolean selected = target.isSelected();
                    target.setSelected(!selected);
                    return;
                }
            case 1:
                {
                    View target = this.layout;
                    boolean selected = target.isSelected();
                    target.setSelected(!selected);
                    return;
                }
            case 2:
                {
                    View target = this.layout;
                    boolean selected = target.isSelected();
                    target.setSelected(!selected);
                    return;
                }
            case 3:
                {
                    View target = this.layout;
                    boolean selected = target.isSelected();
                    target.setSelected(!selected);
                    return;
                }
            default:
                {
                    View target = this.layout;
                    boolean selected = target.isSelected();
                    target.setSelected(!selected);
                    return;
                }
        }
    }

}
