/*
 * Converts a login info and SDK options pair to JSON and back so it can be stored or passed as one
 * object. toJson nests the login info under one key and, through SdkOptionsStore, the SDK options
 * under another. fromJson reads the option fields back with fixed defaults, gathers them in an
 * SdkOptionsStore and copies them into a fresh SDKOptions. An option added to the round trip has
 * to be written by SdkOptionsStore, read here and copied here, or it comes back as its default.
 */
package com.qiyukf;

import com.qiyukf.nimlib.sdk.SDKOptions;
import com.qiyukf.nimlib.sdk.SecondTimeoutConfig;
import com.qiyukf.nimlib.sdk.ServerAddresses;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.sdk.mixpush.MixPushConfig;
import com.qiyukf.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionOptions {
    /**
     * Either field may be null: the constructor does not check, and fromJson passes null options
     * when the nested object is absent.
     */
    private final LoginInfo loginInfo;
    private final SDKOptions sdkOptions;

    public SessionOptions(LoginInfo loginInfo, SDKOptions sdkOptions) {
        this.loginInfo = loginInfo;
        this.sdkOptions = sdkOptions;
    }

    /**
     * Top-level keys only; the nested option keys in fromJson are literal strings rather than
     * constants.
     */
    private static final String KEY_LOGIN_INFO = "KEY_LOGIN_INFO";
    private static final String KEY_SDK_OPTIONS_INIT_PUSH = "KEY_SDK_OPTIONS_INIT_PUSH";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null value, so a null login info leaves KEY_LOGIN_INFO out and
            // fromJson then finds no object under it.
            json.putOpt(KEY_LOGIN_INFO, loginInfo == null ? null : loginInfo.toJson());
            // fromSdkOptions may return null, in which case the options key is omitted and
            // fromJson later yields null SDK options.
            SdkOptionsStore sdkOptionsStore = SdkOptionsStore.fromSdkOptions(this.sdkOptions);
            if (sdkOptionsStore != null) {
                json.putOpt(KEY_SDK_OPTIONS_INIT_PUSH, sdkOptionsStore.toJson());
            }
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the caller gets the object with
            // whatever keys were set before the failure.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * json itself must not be null, since optJSONObject is called on it directly; a missing or
     * non-object entry under either key just yields null.
     */
    public static SessionOptions fromJson(JSONObject json) {
        // LoginInfo.fromJson receives null when the login key is absent, as after toJson with a
        // null login info.
        LoginInfo loginInfo = LoginInfo.fromJson(json.optJSONObject(KEY_LOGIN_INFO));

        JSONObject jsonSdkOptions = json.optJSONObject(KEY_SDK_OPTIONS_INIT_PUSH);

        SDKOptions sdkOptions = null;
        SdkOptionsStore sdkOptionsStore;
        // No nested options object means no store and, further down, null SDK options rather than
        // an SDKOptions filled with defaults.
        if (jsonSdkOptions == null) {
            sdkOptionsStore = null;
        } else {
            sdkOptionsStore = new SdkOptionsStore();
            // Each option has an explicit default used when its key is missing: strings mostly
            // default to null, booleans to false or true per option, e.g. preloadAttach true and
            // sessionReadAck false.
            sdkOptionsStore.appKey = jsonSdkOptions.optString("KEY_APP_KEY", null);
            sdkOptionsStore.useAssetServerAddressConfig = jsonSdkOptions.optBoolean("KEY_USE_ASSET_SERVER_ADDRESS_CONFIG", false);
            sdkOptionsStore.sdkStorageRootPath = jsonSdkOptions.optString("KEY_SDK_STORAGE_ROOT_PATH", null);
            sdkOptionsStore.databaseEncryptKey = jsonSdkOptions.optString("KEY_DATABASE_ENCRYPT_KEY", null);
            sdkOptionsStore.preloadAttach = jsonSdkOptions.optBoolean("KEY_PRELOAD_ATTACH", true);
            // Numeric defaults here: thumbnail size 350, server time fetch interval 2000L, CDN
            // request interval 3000, core process start timeout -1.
            sdkOptionsStore.thumbnailSize = jsonSdkOptions.optInt("KEY_THUMBNAIL_SIZE", 350);
            sdkOptionsStore.sessionReadAck = jsonSdkOptions.optBoolean("KEY_SESSION_READ_ACK", false);
            sdkOptionsStore.improveSDKProcessPriority = jsonSdkOptions.optBoolean("KEY_IMPROVE_S_D_K_PROCESS_PRIORITY", true);
            // Object-valued options go to their own fromJson, which gets null when the key is
            // missing or not a JSON object.
            sdkOptionsStore.serverConfig = ServerAddresses.fromJson(jsonSdkOptions.optJSONObject("KEY_SERVER_CONFIG"));
            sdkOptionsStore.preLoadServers = jsonSdkOptions.optBoolean("KEY_PRE_LOAD_SERVERS", true);
            sdkOptionsStore.teamNotificationMessageMarkUnread = jsonSdkOptions.optBoolean("KEY_TEAM_NOTIFICATION_MESSAGE_MARK_UNREAD", false);
            sdkOptionsStore.useXLog = jsonSdkOptions.optBoolean("KEY_USE_X_LOG", false);
            sdkOptionsStore.animatedImageThumbnailEnabled = jsonSdkOptions.optBoolean("KEY_ANIMATED_IMAGE_THUMBNAIL_ENABLED", false);
            sdkOptionsStore.asyncInitSDK = jsonSdkOptions.optBoolean("KEY_ASYNC_INIT_S_D_K", false);
            sdkOptionsStore.reducedIM = jsonSdkOptions.optBoolean("KEY_REDUCED_I_M", false);
            sdkOptionsStore.checkManifestConfig = jsonSdkOptions.optBoolean("KEY_CHECK_MANIFEST_CONFIG", false);
            sdkOptionsStore.mixPushConfig = MixPushConfig.fromJson(jsonSdkOptions.optJSONObject("KEY_MIX_PUSH_CONFIG"));
            sdkOptionsStore.enableBackOffReconnectStrategy = jsonSdkOptions.optBoolean("KEY_ENABLE_BACK_OFF_RECONNECT_STRATEGY", true);
            sdkOptionsStore.enableLBSOptimize = jsonSdkOptions.optBoolean("KEY_ENABLE_L_B_S_OPTIMIZE", true);
            sdkOptionsStore.enableTeamMsgAck = jsonSdkOptions.optBoolean("KEY_ENABLE_TEAM_MSG_ACK", false);
            sdkOptionsStore.shouldConsiderRevokedMessageUnreadCount = jsonSdkOptions.optBoolean("KEY_SHOULD_CONSIDER_REVOKED_MESSAGE_UNREAD_COUNT", false);
            sdkOptionsStore.useNtServer = jsonSdkOptions.optBoolean("KEY_USE_NT_SERVER", true);
            sdkOptionsStore.loginCustomTag = jsonSdkOptions.optString("KEY_LOGIN_CUSTOM_TAG", null);
            sdkOptionsStore.disableAwake = jsonSdkOptions.optBoolean("KEY_DISABLE_AWAKE", false);
            sdkOptionsStore.fetchServerTimeInterval = jsonSdkOptions.optLong("KEY_FETCH_SERVER_TIME_INTERVAL", 2000L);
            sdkOptionsStore.reportImLog = jsonSdkOptions.optBoolean("KEY_REPORT_IM_LOG", false);
            // Unlike the other string options, this one defaults to an empty string instead of
            // null.
            sdkOptionsStore.customPushContentType = jsonSdkOptions.optString("KEY_CUSTOM_PUSH_CONTENT_TYPE", "");
            sdkOptionsStore.notifyStickTopSession = jsonSdkOptions.optBoolean("KEY_NOTIFY_STICK_TOP_SESSION", false);
            sdkOptionsStore.enableForegroundService = jsonSdkOptions.optBoolean("KEY_ENABLE_FOREGROUND_SERVICE", false);
            sdkOptionsStore.cdnRequestDataInterval = jsonSdkOptions.optInt("KEY_CDN_REQUEST_DATA_INTERVAL", 3000);
            sdkOptionsStore.rollbackSQLCipher = jsonSdkOptions.optBoolean("KEY_ROLLBACK_S_Q_L_CIPHER", false);
            sdkOptionsStore.coreProcessStartTimeout = jsonSdkOptions.optInt("KEY_CORE_PROCESS_START_TIMEOUT", -1);
            sdkOptionsStore.clearTimeTagAtBeginning = jsonSdkOptions.optBoolean("KEY_CLEAR_TIME_TAG_AT_BEGINNING", false);
            sdkOptionsStore.enableDatabaseBackup = jsonSdkOptions.optBoolean("KEY_ENABLE_DATABASE_BACKUP", false);
            sdkOptionsStore.captureDeviceInfoConfig = CaptureDeviceInfoConfig.fromJson(jsonSdkOptions.optJSONObject("KEY_CAPTURE_DEVICE_INFO_CONFIG"));
            sdkOptionsStore.secondTimeoutForSendMessage = SecondTimeoutConfig.fromJson(jsonSdkOptions.optJSONObject("KEY_SECOND_TIMEOUT_FOR_SEND_MESSAGE"));
            // optString without a fallback returns an empty string, not null, when the key is
            // missing.
            sdkOptionsStore.flutterSdkVersion = jsonSdkOptions.optString("KEY_FLUTTER_SDK_VERSION");
            sdkOptionsStore.openLog = jsonSdkOptions.optBoolean("KEY_OPEN_LOG", true);
        }
        // The store is set exactly when the nested object was present, so this check mirrors the
        // one above.
        if (sdkOptionsStore != null) {
            // Each field read into the store is copied one by one; SDKOptions fields not listed
            // here keep whatever the SDKOptions constructor gives them.
            sdkOptions = new SDKOptions();
            sdkOptions.appKey = sdkOptionsStore.appKey;
            sdkOptions.useAssetServerAddressConfig = sdkOptionsStore.useAssetServerAddressConfig;
            sdkOptions.sdkStorageRootPath = sdkOptionsStore.sdkStorageRootPath;
            sdkOptions.databaseEncryptKey = sdkOptionsStore.databaseEncryptKey;
            sdkOptions.preloadAttach = sdkOptionsStore.preloadAttach;
            sdkOptions.thumbnailSize = sdkOptionsStore.thumbnailSize;
            sdkOptions.sessionReadAck = sdkOptionsStore.sessionReadAck;
            sdkOptions.improveSDKProcessPriority = sdkOptionsStore.improveSDKProcessPriority;
            sdkOptions.serverConfig = sdkOptionsStore.serverConfig;
            sdkOptions.preLoadServers = sdkOptionsStore.preLoadServers;
            sdkOptions.teamNotificationMessageMarkUnread = sdkOptionsStore.teamNotificationMessageMarkUnread;
            sdkOptions.useXLog = sdkOptionsStore.useXLog;
            sdkOptions.animatedImageThumbnailEnabled = sdkOptionsStore.animatedImageThumbnailEnabled;
            sdkOptions.asyncInitSDK = sdkOptionsStore.asyncInitSDK;
            sdkOptions.reducedIM = sdkOptionsStore.reducedIM;
            sdkOptions.checkManifestConfig = sdkOptionsStore.checkManifestConfig;
            sdkOptions.mixPushConfig = sdkOptionsStore.mixPushConfig;
            sdkOptions.enableBackOffReconnectStrategy = sdkOptionsStore.enableBackOffReconnectStrategy;
            sdkOptions.enableLBSOptimize = sdkOptionsStore.enableLBSOptimize;
            sdkOptions.enableTeamMsgAck = sdkOptionsStore.enableTeamMsgAck;
            sdkOptions.shouldConsiderRevokedMessageUnreadCount = sdkOptionsStore.shouldConsiderRevokedMessageUnreadCount;
            sdkOptions.useNtServer = sdkOptionsStore.useNtServer;
            sdkOptions.loginCustomTag = sdkOptionsStore.loginCustomTag;
            sdkOptions.disableAwake = sdkOptionsStore.disableAwake;
            sdkOptions.fetchServerTimeInterval = sdkOptionsStore.fetchServerTimeInterval;
            sdkOptions.reportImLog = sdkOptionsStore.reportImLog;
            sdkOptions.customPushContentType = sdkOptionsStore.customPushContentType;
            sdkOptions.notifyStickTopSession = sdkOptionsStore.notifyStickTopSession;
            sdkOptions.enableForegroundService = sdkOptionsStore.enableForegroundService;
            sdkOptions.cdnRequestDataInterval = sdkOptionsStore.cdnRequestDataInterval;
            sdkOptions.rollbackSQLCipher = sdkOptionsStore.rollbackSQLCipher;
            sdkOptions.coreProcessStartTimeout = sdkOptionsStore.coreProcessStartTimeout;
            sdkOptions.clearTimeTagAtBeginning = sdkOptionsStore.clearTimeTagAtBeginning;
            sdkOptions.enableDatabaseBackup = sdkOptionsStore.enableDatabaseBackup;
            sdkOptions.captureDeviceInfoConfig = sdkOptionsStore.captureDeviceInfoConfig;
            sdkOptions.secondTimeoutForSendMessage = sdkOptionsStore.secondTimeoutForSendMessage;
            sdkOptions.flutterSdkVersion = sdkOptionsStore.flutterSdkVersion;
            sdkOptions.openLog = sdkOptionsStore.openLog;
        }

        // Either part may be null in the result; no check is made beyond what the nested fromJson
        // methods do.
        return new SessionOptions(loginInfo, sdkOptions);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public SDKOptions getSdkOptions() {
        return sdkOptions;
    }
}
