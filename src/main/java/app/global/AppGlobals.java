package app.global;

import android.content.Context;

import app.network.converter.ConverterDelegate;
import app.neterror.NetErrorListener;
import app.network.converter.ResponseConverter;

import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

/**
 * The request layer's settings: the application context, the base URL that relative paths
 * resolve against, the shared client and the converter every request gets.
 */
public final class AppGlobals {

    public static Context appContext;
    /** The same context, under the name some callers read. */
    public static Context context;
    public static String baseUrl = "";
    public static OkHttpClient client = new OkHttpClient();
    public static ResponseConverter eventSink = ConverterDelegate.delegate;
    public static boolean debugEnabled = true;
    public static String tag = "NET_LOG";
    /** The handler every request failure without its own handler goes to. */
    public static NetErrorListener logQueue;
    /** The loading dialog factory of the requests that show one. */
    public static NetErrorListener sessionStore;

    private AppGlobals() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void updateBaseUrl(String host) {
        baseUrl = host;
    }

    /** Puts [text] on the clipboard (the remote access screen's new address). */
    public static void copyText(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("label", text));
    }

    /**
     * Sets the base URL and context, and builds the shared client through config, which may also
     * set the converter and the other fields here.
     */
    public static void initialize(String host, Context context, Function1<? super OkHttpClient.Builder, ?> config) {
        baseUrl = host;
        appContext = context.getApplicationContext();
        AppGlobals.context = appContext;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            config.invoke(builder);
        }
        client = builder.build();
    }
}
