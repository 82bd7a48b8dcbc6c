/*
 * Stand-in for libVLC's LibVLC (org.videolan.android:libvlc-all: native only, cannot start on the
 * JVM). Keeps the app context, which the player uses to open content: URIs; there is no decoder,
 * so the options are not read.
 */
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.List;

public class LibVLC implements ILibVLC {
    final Context appContext;

    public LibVLC(Context context) {
        this(context, null);
    }

    public LibVLC(Context context, List<String> options) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void release() {
    }
}
