/*
 * A suspend lambda with no suspension point, so invokeSuspend runs straight through on its first
 * call. invoke builds a fresh instance through create, runs it at once and returns Unit whatever
 * the body yields. The body rereads playerHost.mediaPlayer before each step and null-checks it
 * separately.
 */
package app.image.viewer;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;


import org.videolan.libvlc.MediaPlayer;



// Detaches and releases the host's VLC player, then clears the reference.
public final class ReleasePlayerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaPreviewFragment playerHost;

    public ReleasePlayerCoroutine(MediaPreviewFragment playerHost, Continuation completion) {
        super(2, completion);
        this.playerHost = playerHost;
    }

    @Override
    public final Continuation create(Object messenger, Continuation continuation) {
        return new ReleasePlayerCoroutine(playerHost, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        ReleasePlayerCoroutine coroutine = (ReleasePlayerCoroutine) create((CoroutineScope) coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // Because the body never suspends, it has finished before invoke returns.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object output) {
        // A failure result is rethrown before the player is touched.
        ResultKt.throwOnFailure(output);
        // The listener is cleared first, so it receives nothing from the stop, detach and release
        // that follow; release comes last.
        MediaPlayer mediaPlayer = playerHost.mediaPlayer;
        if ((mediaPlayer != null)) {
            mediaPlayer.setEventListener(null);
        }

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

        // With the field cleared, a second run skips every step, since all four checks see null.
        playerHost.mediaPlayer = null;
        return Unit.INSTANCE;
    }
}
