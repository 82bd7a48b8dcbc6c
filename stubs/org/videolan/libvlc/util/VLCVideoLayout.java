/*
 * Stand-in for libVLC's VLCVideoLayout (libvlc-all is native only): the frame a player's video is
 * attached to. With no decoder here it stays an empty frame.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
