/*
 * Forwards k_2 callbacks to a GlideRequestHolder: r, s, t and u call play, seek, pause and stop, q
 * loads the current entry only when it is ready, and v tears the holder down.
 */
package player;

import android.support.v4.media.session.k_2;

import b1.GlideRequestHolder;

import jb.ImageCacheEntry;
import jb.ImageCacheEntryImpl;

public final class PlaybackCallback extends k_2 {
    public final GlideRequestHolder player;

    public PlaybackCallback(GlideRequestHolder backgroundMediaPlayer) {
        this.player = backgroundMediaPlayer;
    }

    @Override
    public final void q() {
        ImageCacheEntry entry = this.player.getEntry();
        // getEntry is called a second time after the readiness check, and that second result is
        // null-checked again before load is called on it.
        if (entry != null && ((ImageCacheEntryImpl) entry).isReady()) {
            ImageCacheEntry entry2 = this.player.getEntry();
            if (entry2 != null) {
                ((ImageCacheEntryImpl) entry2).load();
            }
        }

    }

    @Override
    public final void r() {
        this.player.play();
    }

    @Override
    public final void s(long j10) {
        this.player.seek(j10);
    }

    @Override
    public final void t() {
        this.player.pause();
    }

    @Override
    public final void u() {
        this.player.stop();
    }

    @Override
    public final void v() {
        GlideRequestHolder player = this.player;
        // released is set before the entry is released, and current is cleared last, so the holder
        // ends with no current item.
        player.released = true;
        ImageCacheEntry entry = player.getEntry();
        if (entry != null) {
            ((ImageCacheEntryImpl) entry).release();
        }
        player.current = null;
    }
}
