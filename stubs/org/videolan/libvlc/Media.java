/*
 * Stand-in for libVLC's Media (libvlc-all is native only): the location a player opens, a URL or a
 * file path.
 */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;

public class Media {
    final ILibVLC libVLC;
    final Uri uri;
    boolean hwDecoderEnabled = true;

    public Media(ILibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public Media(ILibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new java.io.File(path)));
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }
}
