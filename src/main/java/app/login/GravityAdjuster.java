/*
 * Sets a TextView's gravity from the number of lines in its current text layout, as a Runnable
 * that reads the layout when run. The variant given at construction picks a switch branch, but
 * every branch runs the same check, so the variant does not change the outcome. Because it calls
 * setGravity, run must execute on the thread that owns the view, which for Android views is the
 * main thread.
 */
package app.login;

import android.text.Layout;
import android.widget.TextView;

public final class GravityAdjuster implements Runnable {
    /**
     * Used only to select a branch. Any int value, including ones above 10 or negative, gives the
     * same result.
     */
    public final int variant;
    /**
     * The view whose layout is read and whose gravity is set. run reads it afresh each time, so
     * the result tracks the text present at that moment.
     */
    public final TextView item;

    public GravityAdjuster(TextView item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    // Multi-line text aligns to start, single-line text is centered
    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                // getLayout returns null until the TextView has been laid out. In that case the
                // branch leaves gravity unchanged and returns, so running too early has no effect
                // and it would need to run again after layout.
                Layout layout0 = this.item.getLayout();
                if (layout0 != null) {
                    if (layout0.getLineCount() > 1) {
                        // 8388611 is Gravity.START, so wrapped text begins at the start edge,
                        // which is the right side in a right-to-left layout.
                        this.item.setGravity(8388611);
                    } else {
                        // 17 is Gravity.CENTER. Example: a label that fits on one line has
                        // getLineCount 1, which fails the greater-than-1 test and lands here,
                        // while text wrapping to 2 lines takes the START branch.
                        this.item.setGravity(17);
                    }
                }
                return;
            // Cases 1 to 10 and the default repeat case 0 line for line, so edit all of them
            // together to keep the variants consistent.
            case 1:
                Layout layout = this.item.getLayout();
                if (layout != null) {
                    if (layout.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 2:
                Layout layout2 = this.item.getLayout();
                if (layout2 != null) {
                    if (layout2.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 3:
                Layout layout3 = this.item.getLayout();
                if (layout3 != null) {
                    if (layout3.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 4:
                Layout layout4 = this.item.getLayout();
                if (layout4 != null) {
                    if (layout4.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 5:
                Layout layout5 = this.item.getLayout();
                if (layout5 != null) {
                    if (layout5.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 6:
                Layout layout6 = this.item.getLayout();
                if (layout6 != null) {
                    if (layout6.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 7:
                Layout layout7 = this.item.getLayout();
                if (layout7 != null) {
                    if (layout7.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 8:
                Layout layout8 = this.item.getLayout();
                if (layout8 != null) {
                    if (layout8.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 9:
                Layout layout9 = this.item.getLayout();
                if (layout9 != null) {
                    if (layout9.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            case 10:
                Layout layout10 = this.item.getLayout();
                if (layout10 != null) {
                    if (layout10.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
            default:
                Layout layout11 = this.item.getLayout();
                if (layout11 != null) {
                    if (layout11.getLineCount() > 1) {
                        this.item.setGravity(8388611);
                    } else {
                        this.item.setGravity(17);
                    }
                }
                return;
        }
    }
}
