package app.net.http;

import app.data.AppEnvironment;
import app.mime.P2pTunnel;

import com.dalmerix.cloud.nativeapi.NativeApis;

import lazy.LazyValue;

import nativebridge.NativeBridge;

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
        LazyValue lazy = P2pTunnel.defaultConfig;
        AppEnvironment.getInstance().getClass();
        port = 8082;
        baseUrl = "https://api.service.example";
    }

    public static String appDetailUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/appstore/app/detail", new StringBuilder());
    }

    public static String appListUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/appstore/app/list", new StringBuilder());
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

    /**
     * Reads the port from NativeBridge.current() on every call, not from the static port field.
     */
    public static String transferBaseUrl() {
        LazyValue apis = NativeApis.instanceLazy;
        return "http://127.0.0.1:" + NativeBridge.current().port;
    }

    public static String taskListUrl() {
        return transferBaseUrl() + "/middleware/transfer/v1/task?opt=get_list";
    }

    public static String stopVideoUrl() {
        return Helpers.prependAppPrefix("/aircloud/v1/media/video/m3u8Stop", new StringBuilder());
    }

}
