/*
 * Stand-in for libVLC's ILibVLC (org.videolan.android:libvlc-all: native only, cannot start on the
 * JVM). The instance that media and players are made from.
 */
package org.videolan.libvlc.interfaces;

public interface ILibVLC {
    void release();
}
