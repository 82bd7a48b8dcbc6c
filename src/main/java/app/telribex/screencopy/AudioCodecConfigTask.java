/*
 * Runnable that configures the activity's packet sink for an audio stream. It maps the numeric
 * codec to a MIME type, stores that with the sample rate and extra data on the sink, then calls
 * getDecoder.
 */
package app.telribex.screencopy;

import com.qiyukf.zd0;

import media.PacketSink;

public final class AudioCodecConfigTask implements Runnable {
    public final ScreenCopyBaseActivity owner;
    public final int codec;
    public final int sampleRate;
    public final byte[] extraData;

    public AudioCodecConfigTask(ScreenCopyBaseActivity owner, int codec, int sampleRate, byte[] extraData) {
        this.owner = owner;
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.extraData = extraData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PacketSink sink = owner.packetSink;
        int i = this.codec;
        zd0.u(i, "codec");
        String mimeType;
        // Codes 1 to 4 select Opus, AAC in LATM form, FLAC and raw audio; for example, codec 2
        // sets audio/mp4a-latm.
        switch (i) {
            case 1:
                mimeType = "audio/opus";
                break;
            case 2:
                mimeType = "audio/mp4a-latm";
                break;
            case 3:
                mimeType = "audio/flac";
                break;
            case 4:
                mimeType = "audio/raw";
                break;
            default:
                // Any other code throws before the sink is touched, so its earlier settings stay
                // as they were.
                throw new NullPointerException();
        }
        // All three fields are assigned before getDecoder; calling it earlier would leave the sink
        // holding the previous stream's settings at that point.
        sink.mimeType = mimeType;
        sink.sampleRate = this.sampleRate;
        sink.extraData = this.extraData;
        sink.getDecoder();
    }
}
