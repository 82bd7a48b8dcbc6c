/*
 * Stand-in for libVLC's video output IVLCVout (libvlc-all is native only): tells its callbacks when
 * the player's surfaces are attached to a view and when they go.
 */
package org.videolan.libvlc.interfaces;

public interface IVLCVout {
    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    void addCallback(Callback callback);
}
