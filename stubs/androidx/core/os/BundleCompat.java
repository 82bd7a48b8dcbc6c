// Stand-in for androidx.core.os.BundleCompat (androidx.core 1.10+; the build keeps core 1.6.0, which lacks it): the one member the app calls.
package androidx.core.os;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleCompat {
    private BundleCompat() {
    }

    /** The Parcelable stored under key, or null when it is missing or not of the given class. */
    @SuppressWarnings({"deprecation", "unchecked"})
    public static <T> T getParcelable(Bundle in, String key, Class<T> clazz) {
        Parcelable value = in.getParcelable(key);
        return clazz.isInstance(value) ? (T) value : null;
    }
}
