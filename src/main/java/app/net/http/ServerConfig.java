package app.net.http;

import app.mime.P2pTunnel;

import com.dalmerix.cloud.nativeapi.NativeApis;

import kotlin.Lazy;

import ui.Helpers;

/**
 * Only static members; nothing here needs an instance.
 */
public abstract class ServerConfig {

    public static String host;
    public static int port;

    public static boolean enabled;
    public static String baseUrl;

    static {
        host = "127.0.0.1";
        P2pTunnel.Companion.getInstance().getClass();
        port = 8082;
        baseUrl = "https://api.service.example";
    }

    public static String appDetailUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/appstore/app/detail", new StringBuilder());
    }

    public static String appListUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/appstore/app/list", new StringBuilder());
    }

    /** Starting an app is the manage call with its action (the app center's launch). */
    public static String appStartUrl() {
        return appManageUrl();
    }

    public static String appManageUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/appstore/app/manage", new StringBuilder());
    }

    public static String baseAddress() {
        return "http://" + host + ":" + port;
    }

    public static String addTaskUrl() {
        return transferBaseUrl() + "/middleware/transfer/v1/task?opt=add";
    }

    /** Where the album downloads add their batches: the transfer service's add-task address. */
    public static String downloadTaskUrl() {
        return addTaskUrl();
    }

    /**
     * Reads the port from the NativeApis instance on every call, not from the static port field.
     */
    public static String transferBaseUrl() {
        Lazy<NativeApis> apis = NativeApis.lazyInstance;
        return "http://127.0.0.1:" + apis.getValue().getPort();
    }

    public static String taskListUrl() {
        return transferBaseUrl() + "/middleware/transfer/v1/task?opt=get_list";
    }

    /** The task-list address under the name the main screen's task poll calls. */
    public static String apiUrl() {
        return taskListUrl();
    }

    public static String stopVideoUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/media/video/m3u8Stop", new StringBuilder());
    }

}
