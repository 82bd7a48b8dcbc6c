/*
 * Stand-in for PhotoView's tap callback (com.github.chrisbanes:PhotoView, not served): x and y are
 * the tap's place in the view, from 0 to 1.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
