/*
 * Plain holder of a SongInfo and a state string that starts as IDLE.
 */
package player;

import com.lzx.starrysky.SongInfo;

public final class PlaybackInfo {
    public String state = "IDLE";
    public SongInfo songInfo;

    public PlaybackInfo() {
    }
}
