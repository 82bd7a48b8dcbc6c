/*
 * OkHttp builder step that applies one timeout, in seconds, to reading, writing and connecting.
 */
package app.device3;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import kotlin.Unit;

public final class TimeoutConfigurer implements Function1 {
    public final long timeOut;

    public TimeoutConfigurer(long j) {
        this.timeOut = j;
    }

    @Override
    public final Object invoke(Object obj) {
        OkHttpClient.Builder builder = (OkHttpClient.Builder) obj;
        // With timeOut 15, each of the three limits becomes 15 seconds; OkHttp treats 0 as no
        // timeout.
        builder.readTimeout(this.timeOut, TimeUnit.SECONDS);
        builder.writeTimeout(this.timeOut, TimeUnit.SECONDS);
        builder.connectTimeout(this.timeOut, TimeUnit.SECONDS);
        return Unit.INSTANCE;
    }
}
