/*
 * Draws a column of index strings, each in an equal slice of the view's height, and maps a touch's
 * y position to the slice under it. onTouchEvent keeps that slice in selected and asks for a
 * redraw, so onDraw paints it in the highlight colour. Releasing or cancelling the touch clears
 * it. setIndexItems replaces the list and resets the selection.
 */
package com.dalmerix.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.widget.StringCallback;

/**
 * A vertical index of letters beside a list. Touching or sliding over it selects the letter under
 * the finger, which is drawn highlighted and reported to the listener once per change.
 */
public class WaveSideBar extends View {
    private final List<String> indexItems = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StringCallback listener;
    /**
     * -1 means nothing is selected, and no drawn index ever matches it.
     */
    private int selected = -1;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexItems(List<String> items) {
        indexItems.clear();
        indexItems.addAll(items);
        selected = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(StringCallback listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // An empty list gives 0. onDraw then draws nothing, and onTouchEvent returns before it
        // would divide by this.
        return indexItems.isEmpty() ? 0 : (float) getHeight() / indexItems.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = itemHeight();
        for (int i = 0; i < indexItems.size(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#2F6BFF") : Color.parseColor("#8C8C9C"));
            // Example: a height of 260 with 26 items gives slices of 10, so item 3 is centred near
            // y 35. Subtracting half of ascent plus descent centres the glyphs on that point.
            canvas.drawText(indexItems.get(i), getWidth() / 2f, height * i + height / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.isEmpty()) {
            return false;
        }
        // Clamped because a slide can leave the view. A y of -15 over slices of 10 gives -1, which
        // becomes 0, and a y past the bottom becomes the last index.
        int index = Math.max(0, Math.min(indexItems.size() - 1, (int) (event.getY() / itemHeight())));
        int action = event.getActionMasked();
        // Release only clears the highlight and reports nothing. Because the selection resets, the
        // next touch on the same letter reports it again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        // Only a change is reported, so sliding within one slice calls the listener once.
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onResult(indexItems.get(index));
            }
        }
        return true;
    }
}
