/*
 * Stand-in for libVLC's ILibVLCFactory (libvlc-all is native only): builds an ILibVLC from options.
 */
package org.videolan.libvlc.interfaces;

import android.content.Context;

import java.util.List;

public interface ILibVLCFactory {
    String factoryId = ILibVLCFactory.class.getName();

    ILibVLC getFromOptions(Context context, List<String> options);
}
