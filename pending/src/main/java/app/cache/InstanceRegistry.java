/*
 * Keeps one InstanceRegistry per app alias. The first request for an alias creates an
 * AgcServiceConfig and stores it, and later requests return that same object. The map is only read
 * and filled while holding lock.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;

import util.AgcServiceConfig;

public abstract class InstanceRegistry {

    public static final HashMap instances = new HashMap();
    public static final Object lock = new Object();

    public static InstanceRegistry getInstance(Context context, String appAlias) {
        synchronized(lock) {
            var instance = (InstanceRegistry) instances.get(appAlias);
            if (instance == null) {
                instance = new AgcServiceConfig(context, appAlias);
                instances.put(appAlias, instance);
            }

            return instance;
        }
    }
}
