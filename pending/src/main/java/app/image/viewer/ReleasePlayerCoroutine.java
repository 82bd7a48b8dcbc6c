package app.image.viewer;

import gd.p;

import org.videolan.libvlc.MediaPlayer;

import rd.t_2;

import sc.u_2;

// Detaches and releases the host's VLC player, then clears the reference.
public final class ReleasePlayerCoroutine extends zc.i implements p {
    public final MediaPreviewFragment playerHost;

    public ReleasePlayerCoroutine(MediaPreviewFragment playerHost, xc.c_2 completion) {
        super(2, completion);
        this.playerHost = playerHost;
    }

    @Override
    public final xc.c_2 create(Object messenger, xc.c_2 continuation) {
        return new ReleasePlayerCoroutine(playerHost, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        // Makes a fresh instance and runs its body directly, then returns unit.
        ReleasePlayerCoroutine coroutine = (ReleasePlayerCoroutine) create((t_2) coroutineScope, (xc.c_2) completion);
        u_2 unit = u_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        sc.a.d(output);
        // The listener is cleared first so stop() sends no events back to the host during
        // teardown.
        MediaPlayer mediaPlayer = playerHost.mediaPlayer;
        if ((mediaPlayer != null)) {
            mediaPlayer.setEventListener(null);
        }

        // Each step reads the field again and checks it for null. With no player every step does
        // nothing and the field still ends null.
        MediaPlayer mediaPlayer2 = playerHost.mediaPlayer;
        if ((mediaPlayer2 != null)) {
            mediaPlayer2.stop();
        }

        MediaPlayer mediaPlayer3 = playerHost.mediaPlayer;
        if ((mediaPlayer3 != null)) {
            mediaPlayer3.detachViews();
        }

        MediaPlayer mediaPlayer4 = playerHost.mediaPlayer;
        if ((mediaPlayer4 != null)) {
            mediaPlayer4.release();
        }

        // After release the player must not be used, so the reference is dropped.
        playerHost.mediaPlayer = null;
        return u_2.a;
    }
}
