/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served): an ImageView that reports
 * single taps and, when zoomable, steps through its scale levels on double tap (about the tapped
 * point), back to the first after the last.
 */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final GestureDetector gestures;
    private boolean zoomable = true;
    private float[] levels = {1f, 1.75f, 3f};
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null || getWidth() == 0 || getHeight() == 0) return false;
                // Divides by the view's own size. PhotoView measures x and y against the displayed
                // drawable's bounds and reports taps outside it to a separate outside-tap
                // listener.
                photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) return false;
                float next = levels[0];
                for (float level : levels) {
                    if (level > getScaleX() + 0.01f) {
                        next = level;
                        break;
                    }
                }
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(next);
                setScaleY(next);
                return true;
            }
        });
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        // Stores the levels as given. PhotoView throws IllegalArgumentException unless minimum <
        // medium < maximum.
        levels = new float[]{minimumScale, mediumScale, maximumScale};
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
