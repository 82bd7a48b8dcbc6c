/*
 * Stand-in for libVLC's MediaPlayer (org.videolan.android:libvlc-all: native only, cannot start on
 * the JVM). There is no decoder here: play() opens the media (http(s), file or content URI) on a
 * thread and reads its bytes as a player would fetch them, reporting on the main thread what the
 * app listens to: Buffering while the first part arrives, Playing, Paused, Stopped, EndReached at
 * the end of the stream and EncounteredError when it cannot be opened or read. Seekable follows
 * the server's range support. Without a decoder it reports no time or length, and as audio tracks
 * those given to the media it plays (Media.setAudioTracks; none unless given), the first playing.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * play starts a Session on a daemon thread that reads the media in 16 KB chunks. It posts
 * Buffering at each 10% step until 256 KB, or the whole stream if it is smaller, has arrived, and
 * then posts Playing. pause parks the reader on lock until play or stop notifies it. stop,
 * setMedia and release cancel the session by closing its stream. Events reach the listener on the
 * main looper.
 */
public class MediaPlayer {
    // Player states, as getPlayerState() returns them.
    public static final int STATE_NOTHING = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_ENDED = 6;
    public static final int STATE_ERROR = 7;

    /** Bytes read before playback counts as started. */
    private static final int PREBUFFER = 256 * 1024;

    public enum ScaleType {
        SURFACE_BEST_FIT
    }

    /** One track of the media: its id, which setAudioTrack takes, and its name. */
    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int Paused = 3;
        public static final int Stopped = 4;
        public static final int EndReached = 5;
        public static final int EncounteredError = 6;
        public static final int TimeChanged = 7;
        public static final int SeekableChanged = 8;
        public static final int PausableChanged = 9;
        public static final int LengthChanged = 10;
        public static final int Vout = 11;

        public final int type;
        private final long arg1;
        private final float argf1;

        Event(int type, long arg1, float argf1) {
            this.type = type;
            this.arg1 = arg1;
            this.argf1 = argf1;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public long getLengthChanged() {
            return arg1;
        }

        public int getVoutCount() {
            return (int) arg1;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public float getBuffering() {
            return argf1;
        }
    }

    private final ILibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private final Object lock = new Object();
    private volatile EventListener listener;
    private volatile int state = STATE_NOTHING;
    private Media media;
    private Session session;
    private VLCVideoLayout videoLayout;
    private ScaleType scaleType = ScaleType.SURFACE_BEST_FIT;
    private float rate = 1f;
    private long time;
    private int audioTrack = -1;
    private boolean released;

    public MediaPlayer(ILibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        synchronized (lock) {
            cancelSession();
            this.media = media;
            state = STATE_NOTHING;
            time = 0;
            audioTrack = 0;
        }
    }

    public void play() {
        synchronized (lock) {
            if (released || media == null) return;
            if (state == STATE_PAUSED && session != null) {
                state = STATE_PLAYING;
                lock.notifyAll();
                post(Event.Playing, 0, 0);
                return;
            }
            if (state == STATE_OPENING || state == STATE_PLAYING) return;
            session = new Session(media);
            state = STATE_OPENING;
            Thread t = new Thread(session, "vlc-player");
            t.setDaemon(true);
            t.start();
        }
    }

    public void pause() {
        synchronized (lock) {
            if (state != STATE_PLAYING) return;
            state = STATE_PAUSED;
            post(Event.Paused, 0, 0);
        }
    }

    public void stop() {
        synchronized (lock) {
            if (session == null) return;
            cancelSession();
            state = STATE_STOPPED;
            time = 0;
            post(Event.Stopped, 0, 0);
        }
    }

    public void release() {
        synchronized (lock) {
            cancelSession();
            detachViews();
            listener = null;
            released = true;
        }
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getPlayerState() {
        return state;
    }

    /**
     * This stays at 0 or at the last setTime value, because no TimeChanged events are ever
     * produced. libVLC advances the time during playback.
     */
    public long getTime() {
        return time;
    }

    /**
     * This only stores the value for getTime. Unlike libVLC, no seek happens, and reading goes on
     * from where it was.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /** Unknown without a decoder. */
    public long getLength() {
        return 0;
    }

    public float getRate() {
        return rate;
    }

    /**
     * This is only stored. The reading speed does not change, unlike libVLC's playback rate.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    public Media getMedia() {
        return media;
    }

    /** The media's audio tracks, ids from 0 in order; null when it has none, as libVLC answers. */
    public TrackDescription[] getAudioTracks() {
        Media m = media;
        if (m == null || m.audioTracks.isEmpty()) return null;
        TrackDescription[] tracks = new TrackDescription[m.audioTracks.size()];
        for (int i = 0; i < tracks.length; i++) tracks[i] = new TrackDescription(i, m.audioTracks.get(i));
        return tracks;
    }

    /** The id of the playing audio track, -1 when the media has none. */
    public int getAudioTrack() {
        Media m = media;
        return m != null && audioTrack < m.audioTracks.size() ? audioTrack : -1;
    }

    public boolean setAudioTrack(int index) {
        Media m = media;
        if (m == null || index < -1 || index >= m.audioTracks.size()) return false;
        audioTrack = index;
        return true;
    }

    /**
     * This is only stored, and no video is drawn.
     */
    public void setVideoScale(ScaleType type) {
        scaleType = type;
    }

    /**
     * The display manager, subtitle and texture view arguments are ignored. Attaching only tells
     * the Vout callbacks that surfaces were created.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, Object displayManager, boolean subtitles, boolean textureView) {
        if (videoLayout != null) detachViews();
        videoLayout = surfaceFrame;
        vout.created();
    }

    public void detachViews() {
        if (videoLayout == null) return;
        videoLayout = null;
        vout.destroyed();
    }

    public void updateVideoSurfaces() {
        if (videoLayout != null) videoLayout.requestLayout();
    }

    private void cancelSession() {
        if (session == null) return;
        session.cancelled = true;
        session.closeStream();
        session = null;
        lock.notifyAll();
    }

    private void post(int type, long arg1, float argf1) {
        Event event = new Event(type, arg1, argf1);
        main.post(() -> {
            EventListener l = listener;
            if (l != null) l.onEvent(event);
        });
    }

    /** One opening of the media: reads it to the end unless stopped. */
    private final class Session implements Runnable {
        private final Media media;
        volatile boolean cancelled;
        private volatile InputStream stream;

        Session(Media media) {
            this.media = media;
        }

        @Override
        public void run() {
            try {
                long total = open();
                int buffered = 0;
                long prebuffer = total > 0 ? Math.min(total, PREBUFFER) : PREBUFFER;
                int lastPercent = -1;
                byte[] buf = new byte[16384];
                boolean started = false;
                int n;
                while ((n = stream.read(buf)) != -1) {
                    if (!started) {
                        buffered += n;
                        int percent = (int) Math.min(100, buffered * 100L / prebuffer);
                        if (percent >= 100) {
                            start();
                            started = true;
                        } else if (percent / 10 != lastPercent / 10) {
                            post(Event.Buffering, 0, percent);
                            lastPercent = percent;
                        }
                    }
                    if (!waitWhilePaused()) return;
                }
                if (!started) start();
                finish(STATE_ENDED, Event.EndReached);
            } catch (IOException | RuntimeException e) {
                finish(STATE_ERROR, Event.EncounteredError);
            } finally {
                closeStream();
            }
        }

        /** Opens the stream; returns its size in bytes, or -1 when unknown. */
        private long open() throws IOException {
            Uri uri = media.uri;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                if (code >= 400) {
                    conn.disconnect();
                    throw new IOException("HTTP " + code);
                }
                stream = conn.getInputStream();
                post(Event.SeekableChanged, "bytes".equals(conn.getHeaderField("Accept-Ranges")) ? 1 : 0, 0);
                post(Event.PausableChanged, 1, 0);
                return conn.getContentLengthLong();
            }
            if ("content".equals(scheme)) {
                Context context = ((LibVLC) media.libVLC).appContext;
                stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) throw new IOException("cannot open " + uri);
            } else {
                stream = new FileInputStream(uri.getPath());
            }
            post(Event.SeekableChanged, 1, 0);
            post(Event.PausableChanged, 1, 0);
            return stream.available();
        }

        private void start() {
            synchronized (lock) {
                if (cancelled) return;
                post(Event.Buffering, 0, 100f);
                state = STATE_PLAYING;
                post(Event.Playing, 0, 0);
                post(Event.Vout, videoLayout != null ? 1 : 0, 0);
            }
        }

        /** Blocks while paused; false once this session is stopped. */
        private boolean waitWhilePaused() {
            synchronized (lock) {
                while (!cancelled && state == STATE_PAUSED) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                return !cancelled;
            }
        }

        private void finish(int endState, int eventType) {
            synchronized (lock) {
                if (cancelled) return;
                state = endState;
                session = null;
                post(eventType, 0, 0);
            }
        }

        void closeStream() {
            InputStream s = stream;
            if (s == null) return;
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final class Vout implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        void created() {
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesCreated(this);
        }

        void destroyed() {
            for (Callback c : new ArrayList<>(callbacks)) c.onSurfacesDestroyed(this);
        }
    }
}
