/*
 * Slides a view off its nearer screen edge when the RecyclerView starts scrolling, and slides it
 * back three seconds after scrolling goes idle. The scrolling and visible flags track this. Each
 * delayed restore is a DelayedTask on the handler, and every post first clears pending ones, so
 * only the latest timer survives. If scrolling resumed before the timer fired, pendingHide passes
 * the job on to onScrolled.
 */
package app.widget;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;


public final class ScrollHintController extends RecyclerView.OnScrollListener {
    public final View view;
    public final Handler handler = new Handler();
    public boolean visible = true;
    public boolean scrolling;
    public boolean pendingHide;
    public final long hideDelayMs = 3000;
    public final int screenWidth;

    public ScrollHintController(View view) {
        this.view = view;
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        if (i != 0) {
            // State 1 is dragging and 2 is settling. The scrolling flag makes the view slide out
            // once per gesture, not on each state change.
            if ((i == 1 || i == 2) && !this.scrolling) {
                this.scrolling = true;
                int[] iArr = new int[2];
                View view = this.view;
                view.getLocationOnScreen(iArr);
                int i2 = iArr[0];
                int width = view.getWidth() / 2;
                // slide the view out past the screen edge it sits next to
                float f = view.getLayoutDirection() == 1 ? -(i2 + width) : (this.screenWidth - i2) - width;
                if (this.visible) {
                    view.animate().translationX(f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300L).start();
                    this.visible = false;
                    return;
                }
                return;
            }
            return;
        }
        if (this.scrolling) {
            if (!this.visible) {
                Handler handler = this.handler;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new DelayedTask(this, 0), this.hideDelayMs);
            }
            this.scrolling = false;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        // A zero-delta callback leaves pendingHide set.
        if (this.pendingHide && (i != 0 || i2 != 0)) {
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new DelayedTask(this, 1), this.hideDelayMs);
            this.pendingHide = false;
        }
    }

    public final void restore() {
        if (!this.visible) {
            this.view.animate().translationX(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300L).start();
            this.visible = true;
        }
    }
}
