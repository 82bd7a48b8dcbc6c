/*
 * A content observer that asks the image pager activity to reload its media on each change
 * notification, unless the activity has already been destroyed. Notifications are delivered
 * through the Handler passed to the constructor.
 */
package app.image.viewer;

import android.database.ContentObserver;
import android.os.Handler;

import com.dalmerix.cloud.ui.image.ImagePagerActivity;

public final class MediaStoreObserver extends ContentObserver {
    public final ImagePagerActivity activity;

    public MediaStoreObserver(ImagePagerActivity imagePagerActivity, Handler handler) {
        super(handler);
        this.activity = imagePagerActivity;
    }

    @Override
    public final void onChange(boolean z) {
        ImagePagerActivity imagePagerActivity = this.activity;
        // A destroyed activity is left alone, so a late notification never calls reloadMedia on a
        // finished screen.
        if (imagePagerActivity.isDestroyed()) {
            return;
        }
        imagePagerActivity.reloadMedia();
    }
}
