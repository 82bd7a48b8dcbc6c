/*
 * A Choreographer frame callback that, for type 0, auto-scrolls a RecyclerView while a
 * DragSelectHelper drag is in progress. Each frame it scrolls by a distance derived from the
 * elapsed time and extends the selection over the visible items. It then posts itself again, until
 * dragging or auto-scrolling stops. All loop state lives in the helper's fields, which this
 * callback both reads and writes. Any type other than 0 makes doFrame do nothing.
 */
package app.widget;

import android.view.Choreographer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The frame callback is picked by type. 0 runs the drag-select auto-scroll loop; the library
 * callbacks R8 merged in as 1 and any other value stand in FrameDispatcherLibraryCallbacks.
 */
public final class FrameDispatcher implements Choreographer.FrameCallback {
    public final int type;
    public final Object target;

    public FrameDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void doFrame(long j) {
        switch (this.type) {
            case 0: {
                DragSelectHelper dragSelectHelper = (DragSelectHelper) this.target;
                RecyclerView recyclerView = dragSelectHelper.recyclerView;
                // This check comes before any work, so the loop ends on the first frame after
                // either flag clears: stopAutoScroll runs and no new callback is posted.
                if (!dragSelectHelper.dragging || !dragSelectHelper.autoScrolling) {
                    dragSelectHelper.stopAutoScroll();
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The frame gap is clamped to 1..100 ms. A 400 ms stall therefore moves the list
                // as if only 100 ms had passed, and a zero gap still moves it.
                long elapsed = kotlin.ranges.RangesKt.coerceIn(currentTimeMillis - dragSelectHelper.lastFrameTime, 1L, 100L);
                dragSelectHelper.lastFrameTime = currentTimeMillis;
                // the scroll speed ramps up over the first 600 ms of auto-scrolling
                float progress = kotlin.ranges.RangesKt.coerceIn((float) (currentTimeMillis - dragSelectHelper.frameStartTime) / 600L, 0.0f, 1.0f);
                float f = 1.0f - progress;
                // The speed multiplier eases from 1x to 3x. At progress 0.5, f is 0.5 and (1 -
                // 0.25) * 2 + 1 gives 2.5.
                float f2 = dragSelectHelper.scrollSpeed * ((1.0f - f * f) * 2.0f + 1.0f);
                // The offset moves 35% of the way toward the target speed each frame, which
                // smooths sudden changes.
                dragSelectHelper.scrollOffset = (f2 - dragSelectHelper.scrollOffset) * 0.35f + dragSelectHelper.scrollOffset;
                float f3 = dragSelectHelper.scrollOffset * elapsed / 1000.0f;
                float f4 = dragSelectHelper.frameAccum + f3;
                dragSelectHelper.frameAccum = f4;
                // Only whole pixels are scrolled and the fraction carries over in frameAccum. For
                // example, 2.7 scrolls 2 and keeps 0.7, while -2.7 scrolls -2 and keeps -0.7.
                int i = (int) f4;
                if (i != 0) {
                    dragSelectHelper.frameAccum = f4 - i;
                    recyclerView.scrollBy(0, i);
                    dragSelectHelper.touchedView = null;
                    dragSelectHelper.touchedIndex = -1;
                }
                LinearLayoutManager linearLayoutManager = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) recyclerView.getLayoutManager() : null;
                if (linearLayoutManager != null) {
                    int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisible != -1) {
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisible != -1) {
                            // Scrolling up selects from the first visible item to dragStart, and
                            // scrolling down selects from dragStart to the last visible item. The
                            // range is skipped if dragStart falls on the wrong side.
                            if (dragSelectHelper.scrollOffset < 0.0f) {
                                lastVisible = dragSelectHelper.dragStart;
                            } else {
                                firstVisible = dragSelectHelper.dragStart;
                            }
                            if (firstVisible <= lastVisible) {
                                dragSelectHelper.extendRange(firstVisible, lastVisible);
                            }
                        }
                    }
                }
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }
        }
    }
}
