// Stand-in for the device-connect calls whose paths the source does not hold (the connect screen's
// bind check, device status, disk list and system disk, bind info, function list, error texts, the
// Wi-Fi setup's online check, the firmware progress, the remote-help state and a file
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
}

/** The error codes this server answers with, and their text (the app's error-text table). */
private val ERROR_TEXTS = linkedMapOf(
    10000 to "Access token is missing or invalid",
    10001 to "Device is not bound",
    10002 to "Device does not exist",
    10004 to "A required value is missing",
    10100 to "Device token is invalid",
    20001 to "Wrong account or password",
    20002 to "Account does not exist",
    28011 to "You are the device's administrator",
    28013 to "You are a user of the device",
)

/** Functions every device offers, and those of the types that hold several disks. */
private val BASE_FUNCTIONS = listOf("smart_check", "albumSearch", "aiAlbum", "remoteControl", "weixinBackup", "plugBackup")
private val POOL_DEVICE_TYPES = setOf("P2", "X3")

/** Adds the device-connect endpoints to this server. */
fun StandInServer.addDeviceRoutes(): DeviceConnectState {
    val state = DeviceConnectState()

    // The cloud's bind check answers only with an error code: 28011 admin, 28013 user (28012 is the app's "authorization lost" code), 10001 unbound.
    // The bind list: the devices the signed-in account (ak) is bound to (path chosen: not in the source).
    route("/app/api/cloud/v3/getBindDeviceList") { c ->
        val user = user(c)
        JSONObject().put("devices", JSONArray(devices.values.filter { it.cloudUsers.containsKey(user.userId) }.map { d ->
            JSONObject().put("deviceId", d.deviceId).put("sn", d.sn).put("deviceType", d.deviceType)
                .put("deviceName", d.deviceName).put("curDevice", false).put("status", d.status)
        }))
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
    route("/app/api/cloud/v1/getFuncList") { c ->
        val type = c.query["deviceType"] ?: throw StandInServer.Failure(10004, "deviceType is required")
        val func = JSONObject()
        BASE_FUNCTIONS.forEach { func.put(it, 1) }
        if (type in POOL_DEVICE_TYPES) func.put("storagePool", 1).put("multi-bay", 1)
        // Read whole by the app (a String result): the function list stands at the top level.
        StandInServer.Raw(JSONObject().put("error_code", 0).put("deviceType", type).put("version", c.query["version"].orEmpty()).put("func", func))
    }
    // The signed-in account of the device token: a local account (the one that set the device up is its
    // admin) or a bound cloud account (its host is the admin).
    route("/aircloud/v1/local/user/getUserInfo") { c ->
        val (d, name) = kidOwner(c)
        val cloudUser = d.cloudUsers.containsKey(name)
        if (!cloudUser && !d.localAccounts.containsKey(name)) throw StandInServer.Failure(20002, ERROR_TEXTS.getValue(20002))
        val role = if (if (cloudUser) d.hostUserId == name else d.localAccounts.size == 1) 1 else 0
        JSONObject().put("local_account", name).put("user_id", d.deviceId + "/" + name).put("role", role)
            .put("transfer_user_id", name).put("avatar", "")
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
    // This server's devices run the firmware they report (1.0.0): no update is offered or running.
    route("/gateway/api/v1/device/dev/get_latest_fw_version") { c ->
        callerDevice(c)
        JSONObject().put("status", 0).put("force", 0).put("version_info", JSONObject().put("version", "1.0.0"))
    }
    route("/ota/v1/device/queryOtaProgress") { c ->
        callerDevice(c)
        JSONObject().put("status", false).put("progress", 100)
    }
    // /fixer/v1/transfer/detail (RequestTask 12) is served by AccountRoutes with the remote-access state.
    route("/fixer/v1/device/remoteHelp/status") { c ->
        val id = c.query["deviceId"] ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, ERROR_TEXTS.getValue(10002))
        val code = state.remoteHelpCodes[d.deviceId]
        JSONObject().put("isOpen", code != null).put("authCode", code.orEmpty()).put("expireTime", "")
    }
    proxyRoute("/aircloud/v1/device/disk/lastCheckResult") { c, d ->
        if (c.param("diskPath") != d.folder.path) throw StandInServer.Failure(10004, "No such disk")
        // The disk is the device's folder: its check finds nothing wrong.
        JSONObject().put("checkTime", d.folder.lastModified() / 1000).put("checkStatus", 0)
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
            out.put(JSONObject().put("path", p).put("is_exist", inside && f.isDirectory).put("display", f.name.ifEmpty { d.deviceName }))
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
