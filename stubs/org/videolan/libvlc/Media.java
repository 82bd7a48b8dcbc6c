/*
 * Stand-in for libVLC's Media (libvlc-all is native only): the location a player opens, a URL or a
 * file path. With no decoder to find the audio tracks in the stream, a media holds the ones given
 * to it (setAudioTracks, none unless given), which the player reports.
 */
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Media {
    final ILibVLC libVLC;
    final Uri uri;
    boolean hwDecoderEnabled = true;
    /** Names of the audio tracks, in stream order. */
    List<String> audioTracks = Collections.emptyList();

    public Media(ILibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public Media(ILibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new java.io.File(path)));
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    /** Stand-in only: the audio tracks that a decoder would find in this media's stream. */
    public void setAudioTracks(String... names) {
        audioTracks = Arrays.asList(names);
    }

    /** Lets go of the caller's hold; a player that was given this media keeps its own. */
    public void release() {
    }
}
