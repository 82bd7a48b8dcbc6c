/*
 * Stand-in for libVLC's FactoryManager (libvlc-all is native only): hands out the LibVLC factory.
 */
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.ILibVLCFactory;

import java.util.List;

public class FactoryManager {
    private static final ILibVLCFactory LIBVLC_FACTORY = new ILibVLCFactory() {
        @Override
        public ILibVLC getFromOptions(Context context, List<String> options) {
            return new LibVLC(context, options);
        }
    };

    /** The factory registered under factoryId, or null. */
    public static Object getFactory(String factoryId) {
        return ILibVLCFactory.factoryId.equals(factoryId) ? LIBVLC_FACTORY : null;
    }
}
