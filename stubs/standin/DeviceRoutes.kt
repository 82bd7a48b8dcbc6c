// Stand-in for the device-connect calls whose paths the source does not hold (the connect screen's
// bind check, device status, disk list and system disk, bind info, function list, error texts, the
// Wi-Fi setup's online check, the firmware the cloud offers, its update and progress, the remote-help state and a file
// protocol's folder check). Every answer is computed from the server's accounts and devices, the
// device's folder (its one disk) and what this file keeps per device.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** What the device routes keep per device: its system disk (once set) and its remote-help code. */
class DeviceConnectState {
    /** Device id to the dev name of its system disk. */
    val systemDisks = ConcurrentHashMap<String, String>()

    /** Device id to the remote-help code the device shows while remote help is on. */
    val remoteHelpCodes = ConcurrentHashMap<String, String>()

    /** Ids of the devices whose computer is set up to be woken over the network (wake-on-LAN). */
    val wakeOnLan: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Device id to the wake-up outcome the app last reported to the device's agent (0 woken, 1 failed). */
    val wakeResults = ConcurrentHashMap<String, Int>()

    /** Device id to when the firmware update it runs started (ms). */
    val otaUpdates = ConcurrentHashMap<String, Long>()

    /** Device id to the firmware it runs, once it installed one (else [FW_VERSION]). */
    val firmware = ConcurrentHashMap<String, String>()

    /** Device id to the firmware the cloud offers it; none offered, its firmware is the latest. */
    val firmwareOffers = ConcurrentHashMap<String, FirmwareOffer>()

    fun firmwareOf(deviceId: String) = firmware[deviceId] ?: FW_VERSION

    /** The firmware offered to the device, unless it already runs it. */
    fun newerFirmware(deviceId: String) = firmwareOffers[deviceId]?.takeIf { it.version != firmwareOf(deviceId) }

    /** Device id to the Wi-Fi hotspot (WLAN) it opens: its name and password. A device without one has no WLAN. */
    val hotspots = ConcurrentHashMap<String, Pair<String, String>>()

    /** Ids of the devices that sort their files by kind with chosen folders left out (classificationV2: the folder filter page). */
    val classification: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

/** A firmware the cloud offers a device: its version, notes, size, release day (s) and whether it must be installed. */
class FirmwareOffer(val version: String, val description: String = "", val size: Long = 0, val publishDate: Long = 0, val force: Boolean = false)

/** How long a firmware update runs on this server's devices (its progress grows evenly over it). */
private const val OTA_MS = 3000L

/** The error codes the stand-ins answer with (a transfer's err_no too), and their text (the app's error-text table). */
private val ERROR_TEXTS = linkedMapOf(
    1 to "The transfer failed",
    400 to "The request is not valid",
    404 to "Not found",
    405 to "The request method is not allowed",
    500 to "The device could not store the file",
    10000 to "Access token is missing or invalid",
    10001 to "Device is not bound",
    10002 to "Device does not exist",
    10004 to "A required value is missing",
    10100 to "Device token is invalid",
    20001 to "Wrong account or password",
    20002 to "Account does not exist",
    10006 to "The file, folder or item does not exist",
    28011 to "You are the device's administrator",
    28013 to "You are a user of the device",
    10003 to "The file does not exist, or you may not do this",
    10005 to "This can't be done in the current state",
    10218 to "The name exists already",
    10404 to "The album, category, tag or person does not exist",
    10409 to "An album with this name exists already",
    12024 to "The login has expired, please log in again",
    20003 to "Wrong verification code",
    20004 to "The device's admin is set already",
    20005 to "The account exists already",
    20006 to "Only the device's admin can do this",
    28006 to "The device is offline",
    30001 to "The cloud phone does not exist",
    30002 to "The cloud phone is busy",
    30003 to "The app package is not pulled yet",
    30004 to "The system package does not exist",
    30005 to "The disk is lost",
    30007 to "The app disk is not set",
    30017 to "The external disk is lost",
    30026 to "The system disk is lost",
    40001 to "Not enough space on the device",
    40005 to "No room for another cloud phone",
    230001 to "No encrypted space yet",
    230002 to "The encrypted space exists already",
    230003 to "Wrong password",
    262000 to "The storage does not exist",
)

/** Functions every device offers, and those of the types that hold several disks. */
private val BASE_FUNCTIONS = listOf("smart_check", "albumSearch", "aiAlbum", "remoteControl", "weixinBackup", "plugBackup", "app_center")
private val POOL_DEVICE_TYPES = setOf("P2", "X3")

/**
 * The types the bind list marks as new-generation devices (checked on the LAN first, woken through
 * the cloud agent): the newer line the app groups as P1/P2/X3 (chosen: the source does not say).
 */
private val NEW_GENERATION_TYPES = setOf("P1", "P2", "X3")

/** Adds the device-connect endpoints to this server. */
fun StandInServer.addDeviceRoutes(): DeviceConnectState {
    val state = DeviceConnectState()

    // The cloud's bind check answers only with an error code: 28011 admin, 28013 user (28012 is the app's "authorization lost" code), 10001 unbound.
    // The bind list: the devices the signed-in account (ak) is bound to (path chosen: not in the source).
    route("/app/api/cloud/v3/getBindDeviceList") { c ->
        val user = user(c)
        JSONObject().put("devices", JSONArray(devices.values.filter { it.cloudUsers.containsKey(user.userId) }.map { d ->
            JSONObject().put("deviceId", d.deviceId).put("sn", d.sn).put("deviceType", d.deviceType)
                .put("deviceName", d.deviceName).put("deviceNickName", d.deviceName).put("curDevice", false).put("status", d.status)
                .put("isNewGenerationDevice", if (d.deviceType in NEW_GENERATION_TYPES) 1 else 0)
                .put("endpoint", JSONObject().put("endpoint", baseUrl))
                .put("alias", remoteAccessOf(d).let { if (it.getInt("status") == 1) it.getString("alias") else "" })
        }))
    }
    // A device named by its serial number (bc): what the cloud knows of it, with the id its P2P tunnel reaches it by.
    route("/app/api/cloud/v1/getDeviceInfoByBC") { c ->
        val sn = c.param("bc") ?: throw StandInServer.Failure(10004, "bc is required")
        val d = devices.values.firstOrNull { it.sn == sn } ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        JSONObject().put("deviceId", d.deviceId).put("deviceName", d.deviceName).put("deviceType", d.deviceType)
            .put("sn", d.sn).put("uuid", "p2p-" + d.deviceId)
    }
    // A new-generation device's cloud agent (its endpoint's /gateway/api/v2/agent, x-service dev_remote_esp):
    // an account bound to the device (by sn) has it woken over the network (cmd 8), and reports how the wake-up went (cmd 9).
    route("/gateway/api/v2/agent") { c ->
        val account = user(c)
        if (c.header("x-service") != "dev_remote_esp") throw StandInServer.Failure(10004, "x-service is required")
        val sn = c.query["sn"] ?: throw StandInServer.Failure(10004, "sn is required")
        val d = devices.values.firstOrNull { it.sn == sn } ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        when (c.body.optString("command")) {
            "remote_wakeup" -> {
                if (d.deviceId !in state.wakeOnLan) throw StandInServer.Failure(10005, "The device can't be woken over the network")
                d.status = 1
            }
            "remote_wakeup_result" -> state.wakeResults[d.deviceId] = c.body.optJSONObject("data")?.optInt("status", 1) ?: 1
            else -> throw StandInServer.Failure(10004, "Unknown command")
        }
        Unit
    }
    // The cloud's forward service: the latest address of a remote id, and whether its device is online (status 1).
    route("/forward/v1/alias") { c ->
        val alias = c.param("alias")?.takeIf { it.isNotEmpty() } ?: throw StandInServer.Failure(10004, "alias is required")
        val (d, remote) = devices.values.map { it to remoteAccessOf(it) }
            .firstOrNull { (_, r) -> r.getInt("status") == 1 && r.getString("alias") == alias }
            ?: throw StandInServer.Failure(10002, "No device has this remote id")
        JSONObject().put("status", if (d.status == 1) 1 else 0).put("alias", alias).put("domain", remote.getString("domain"))
    }
    // A bound device's wake-up state: whether it can be woken over the network (path from the source).
    route("/app/api/cloud/v4/getWakeUpStatus") { c ->
        val account = user(c)
        val d = deviceOf(c)
        if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        JSONObject().put("wakeUpStatus", d.deviceId in state.wakeOnLan)
    }
    route("/app/api/cloud/v3/checkDeviceBind") { c ->
        val account = user(c)
        val d = deviceOf(c)
        when {
            d.hostUserId == account.userId -> throw StandInServer.Failure(28011, ERROR_TEXTS.getValue(28011))
            d.cloudUsers.containsKey(account.userId) -> throw StandInServer.Failure(28013, ERROR_TEXTS.getValue(28013))
            else -> throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        }
    }
    // A bound account's device token (kid) for the device, issued for the account's user on the device.
    route("/app/api/cloud/v3/getDeviceToken") { c ->
        val account = user(c)
        val d = deviceOf(c)
        if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        issueKid(d, account.userId)
    }
    route("/app/api/cloud/v1/getLocalBindAccountInfo") { c ->
        val account = user(c)
        val d = deviceOf(c)
        if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        // This server gives its devices no alias, so the app keeps its address.
        JSONObject().put("device", JSONObject().put("deviceId", d.deviceId).put("deviceName", d.deviceName)
            .put("deviceType", d.deviceType).put("sn", d.sn).put("alias", "").put("domain", ""))
    }
    // A device by its serial number (bc, the code on its label; path from the source): its P2P peer id
    // (uuid), the name the tunnel reaches it by; this server names each device's peer by its device id.
    route("/app/api/cloud/v1/getDeviceInfoByBC") { c ->
        val sn = c.param("bc") ?: throw StandInServer.Failure(10004, "bc is required")
        val d = devices.values.firstOrNull { it.sn == sn } ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        JSONObject().put("deviceId", d.deviceId).put("deviceName", d.deviceName).put("deviceType", d.deviceType)
            .put("sn", d.sn).put("uuid", d.deviceId).put("online", d.status == 1)
    }
    // The device's own health check (the main screen's direct connection): any device this server
    // plays answers with its id.
    route("/aircloud/v1/device/healthCheck") { _ ->
        (devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device")).deviceId
    }
    route("/app/api/cloud/v1/getFuncList") { c ->
        val type = c.query["deviceType"] ?: throw StandInServer.Failure(10004, "deviceType is required")
        // Every device also checks its own network (the network page's check).
        val func = JSONObject().put("networkCheck", 1)
        BASE_FUNCTIONS.forEach { func.put(it, 1) }
        if (type in POOL_DEVICE_TYPES) func.put("storagePool", 1).put("multi-bay", 1)
        if (devices.values.any { it.deviceType == type && state.hotspots.containsKey(it.deviceId) }) func.put("wlanhotspot", 1)
        if (devices.values.any { it.deviceType == type && it.deviceId in state.classification }) func.put("classificationV2", 1)
        // Read whole by the app (a String result): the function list stands at the top level.
        StandInServer.Raw(JSONObject().put("error_code", 0).put("deviceType", type).put("version", c.query["version"].orEmpty()).put("func", func))
    }
    // The signed-in account of the device token: a local account (an admin unless an admin created it
    // as a user) or a bound cloud account (its host is the admin).
    route("/aircloud/v1/local/user/getUserInfo") { c ->
        val (d, name) = kidOwner(c)
        val cloudUser = d.cloudUsers.containsKey(name)
        if (!cloudUser && !d.localAccounts.containsKey(name)) throw StandInServer.Failure(20002, ERROR_TEXTS.getValue(20002))
        val role = if (if (cloudUser) d.hostUserId == name else name !in d.guests) 1 else 0
        JSONObject().put("local_account", name).put("user_id", d.userIdOf(name)).put("role", role)
            .put("transfer_user_id", name).put("avatar", d.avatars[name] ?: "")
            .put("cloud_phone", cloudPhoneOf(d, name))
    }
    route("/user/other/v1/latestErrCodeDetail") { _ ->
        val list = JSONArray()
        ERROR_TEXTS.forEach { (code, text) ->
            list.put(JSONObject().put("code", code).put("err_msg_en", text).put("err_msg_cn", text).put("err_msg_tc", text)
                .put("err_msg_ru", text).put("err_msg_ko", text).put("err_msg_ja", text).put("err_msg_es", text).put("err_msg_ar", text))
        }
        JSONObject().put("version", ERROR_TEXTS.size.toString()).put("error_list", list)
    }
    route("/gateway/api/v1/device/dev/get_status") { c ->
        val d = callerDevice(c)
        // A device whose system disk is not set yet answers 3000: the admin's connect sets it.
        val disk = if (state.systemDisks.containsKey(d.deviceId)) 0 else 3000
        JSONObject().put("device_init_status", 1).put("disk_status", JSONObject().put("status", disk))
            .put("ota_status", JSONObject().put("status", 0))
    }
    route("/gateway/api/v1/device/disk/get_list") { c -> JSONObject().put("disk_list", JSONArray().put(disk(callerDevice(c), state))) }
    route("/gateway/api/v1/device/disk/set_sys_disk") { c ->
        val d = callerDevice(c)
        val dev = c.param("disk_dev") ?: throw StandInServer.Failure(10004, "disk_dev is required")
        if (dev != DISK_DEV) throw StandInServer.Failure(10004, "No such disk: $dev")
        state.systemDisks[d.deviceId] = dev
        Unit
    }
    route("/gateway/api/v1/device/dev/get_online_status") { c ->
        val d = deviceOf(c)
        if (!d.cloudUsers.containsKey(user(c).userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
        JSONObject().put("status", 0)
    }
    // The cloud's firmware for the device: status 0 while the device runs it (or none is offered), else 1, or 2 when it must be installed.
    route("/gateway/api/v1/device/dev/get_latest_fw_version") { c ->
        val d = callerDevice(c)
        val offer = state.newerFirmware(d.deviceId) ?: return@route JSONObject().put("status", 0).put("force", 0).put("version_info", JSONObject().put("version", state.firmwareOf(d.deviceId)))
        JSONObject().put("status", if (offer.force) 2 else 1).put("force", if (offer.force) 1 else 0)
            .put("version_info", JSONObject().put("product_id", d.deviceType).put("version", offer.version)
                .put("description", offer.description).put("size", offer.size).put("publish_date", offer.publishDate))
    }
    // The update the app asks for (signed: query appId + timestamp, X-API-SIGN over the body; the device by its kid):
    // the device installs the offered firmware, its progress running over OTA_MS.
    route("/ota/v2/device/updateFW") { c ->
        requireSignature(c)
        val d = deviceOfKid(c)
        val offer = state.newerFirmware(d.deviceId) ?: throw StandInServer.Failure(10005, ERROR_TEXTS.getValue(10005))
        state.otaUpdates[d.deviceId] = System.currentTimeMillis()
        state.firmware[d.deviceId] = offer.version
        Unit
    }
    // An old device's local account given a new password with the reset token of its init check: it is then signed in.
    route("/aircloud/v1/local/user/resetAccount") { c ->
        val token = c.param("reset_token") ?: throw StandInServer.Failure(10004, "reset_token is required")
        val d = devices.values.firstOrNull { it.resetAccount != null && it.resetToken == token }
            ?: throw StandInServer.Failure(10100, "reset_token is invalid")
        if (c.param("local_account") != d.resetAccount) throw StandInServer.Failure(20002, ERROR_TEXTS.getValue(20002))
        val pwd = c.param("local_pwd") ?: throw StandInServer.Failure(10004, "local_pwd is required")
        val name = d.resetAccount!!
        d.localAccounts[name] = pwd
        d.resetAccount = null
        issueKid(d, name).put("userId", d.userIdOf(name))
    }
    // The firmware update the device runs: its progress by the time gone; none running reads not updating, 0.
    route("/ota/v1/device/queryOtaProgress") { c ->
        val d = callerDevice(c)
        val start = state.otaUpdates[d.deviceId]
        val progress = if (start == null) 0 else ((System.currentTimeMillis() - start) * 100 / OTA_MS).coerceAtMost(100).toInt()
        if (progress >= 100) state.otaUpdates.remove(d.deviceId)
        JSONObject().put("status", start != null && progress < 100).put("progress", progress)
    }
    // /fixer/v1/transfer/detail (RequestTask 12) is served by AccountRoutes with the remote-access state.
    route("/fixer/v1/device/remoteHelp/status") { c ->
        val id = c.query["deviceId"] ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        val code = state.remoteHelpCodes[d.deviceId]
        JSONObject().put("isOpen", code != null).put("authCode", code.orEmpty()).put("expireTime", "")
    }
    // The remote-help switch (RemoteHelpFragment; path not in the source, chosen beside the status): opening
    // gives the device a fresh 6-digit code for the helper, closing drops it.
    route("/fixer/v1/device/remoteHelp/switch") { c ->
        val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        if (c.body.optBoolean("open")) state.remoteHelpCodes[d.deviceId] = (100000 + java.util.Random().nextInt(900000)).toString()
        else state.remoteHelpCodes.remove(d.deviceId)
        val code = state.remoteHelpCodes[d.deviceId]
        JSONObject().put("isOpen", code != null).put("authCode", code.orEmpty()).put("expireTime", "")
    }
    proxyRoute("/aircloud/v1/device/disk/lastCheckResult") { c, d ->
        if (c.param("diskPath") != d.folder.path) throw StandInServer.Failure(10004, "No such disk")
        // The disk is the device's folder: its check finds nothing wrong.
        JSONObject().put("checkTime", d.folder.lastModified() / 1000).put("checkStatus", 0)
    }
    // The device's own internet check (the network check's last row): it reaches the internet while the cloud sees it online.
    proxyRoute("/fixer/v1/network/checkConnectivity") { _, d ->
        JSONObject().put("reachable", d.status == 1).put("error_type", if (d.status == 1) "" else "offline")
    }
    proxyRoute("/aircloud/v1/device/appInfo") { _, _ -> JSONObject().put("nginx_port", port) }
    proxyRoute("/aircloud/v1/storage/status") { _, d ->
        JSONObject().put("status", 0).put("type", 0).put("level", "").put("uuid_list", JSONArray())
            .put("disk_list", JSONArray().put(d.deviceId + "-" + DISK_DEV))
    }
    proxyRoute("/aircloud/v1/basic/file/pathExist") { c, d ->
        val paths = c.body.optJSONArray("paths") ?: throw StandInServer.Failure(10004, "paths is required")
        val out = JSONArray()
        for (i in 0 until paths.length()) {
            val p = paths.getString(i)
            val f = File(d.folder, p.trim('/'))
            val inside = f.canonicalPath.startsWith(d.folder.canonicalPath)
            out.put(JSONObject().put("path", p).put("is_exist", inside && f.isDirectory).put("display", p))
        }
        out
    }
    return state
}

/** The one disk of a device: its folder. */
private const val DISK_DEV = "sda1"

private fun disk(d: StandInServer.Device, state: DeviceConnectState) = JSONObject()
    .put("id", d.deviceId + "-" + DISK_DEV).put("name", "Disk 1").put("path", d.folder.path).put("disk_path", d.folder.path)
    .put("dev", DISK_DEV).put("serial", d.sn).put("fs_type", "ext4").put("is_mount", 1).put("is_format", 1)
    .put("rw_status", 1).put("is_external_disk", 0).put("total_capacity", d.folder.totalSpace)
    .put("free_capacity", d.folder.usableSpace).put("is_last_system_disk", if (state.systemDisks[d.deviceId] == DISK_DEV) 1 else 0)

/**
 * The device a call is about: by its device token (kid) on the device's own API, or by the access
 * token and deviceId of a user bound to it when the call comes through the cloud.
 */
private fun StandInServer.callerDevice(c: StandInServer.Call): StandInServer.Device {
    if (!c.param("kid").isNullOrEmpty()) return deviceOfKid(c)
    val account = user(c)
    val d = deviceOf(c)
    if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10001, ERROR_TEXTS.getValue(10001))
    return d
}

/** The device a cloud call names by its deviceId. */
private fun StandInServer.deviceOf(c: StandInServer.Call): StandInServer.Device {
    val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
    return devices[id] ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
}
