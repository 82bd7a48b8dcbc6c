// Stand-in for the device's settings services that its settings pages read: the network state (the
// device plays on this machine's loopback: its wired port is the loopback interface, it has no Wi-Fi),
// the firmware it runs, its Samba share, the disk check and repair, its system info (/pcnas/info), whether
// it is kept from sleeping, its remote wake-up state (the device routes' wake-on-LAN) and its file
// protocols (SMB, FTP, WebDAV, DLNA), its reboot and shutdown, and its Wi-Fi hotspot (WLAN) when it has one.
// Every answer is computed from the device and what this file keeps per device.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.ConcurrentHashMap

/** What the settings routes keep per device id. */
class DeviceSettings {
    /** Devices kept from sleeping. */
    val preventSleep: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Devices whose disks need a repair (their disk check finds faults) until a repair of them ends. */
    val needRepair: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** By device: when its running disk repair ends (REPAIR_MS after its start). */
    val repairEnds = ConcurrentHashMap<String, Long>()

    /** The disk repair's state of [id]: 1 running, 3 its disks are faulty and not repaired, 0 nothing to repair. */
    fun repairStatus(id: String): Int {
        val end = repairEnds[id]
        if (end != null && System.currentTimeMillis() < end) return 1
        if (end != null) { repairEnds -= id; needRepair -= id }
        return if (id in needRepair) 3 else 0
    }
    /** Each device's Samba share: on (1) or off, its user name and password (set_smb). */
    val samba = ConcurrentHashMap<String, Triple<Int, String, String>>()
    /** Each device's file protocols by service type (1 SMB, 2 FTP, 3 WebDAV, 4 DLNA): on/off and the spaces they share. */
    val protocols = ConcurrentHashMap<String, MutableMap<Int, Pair<Int, String>>>()
    /** By device: how often it was restarted (the hardware page's reboot). */
    val restarts = ConcurrentHashMap<String, Int>()
    /** Devices whose hotspot is turned off. */
    val wlanOff: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

/** How long a disk repair runs. */
private const val REPAIR_MS = 2000L

/** The firmware this server's devices run until they install another (get_info reports it). */
const val FW_VERSION = "1.0.0"

/** Adds the settings routes to this server; the wake-up state is [connect]'s (the device routes' wake-on-LAN). */
fun StandInServer.addSettingsRoutes(connect: DeviceConnectState): DeviceSettings {
    val state = DeviceSettings()
    // The wired port is the loopback interface the device answers on; Wi-Fi (lan) it has none.
    proxyRoute("/fixer/v1/network/status") { _, _ ->
        val loopback = InetAddress.getLoopbackAddress()
        val prefix = NetworkInterface.getByInetAddress(loopback)?.interfaceAddresses
            ?.firstOrNull { it.address == loopback }?.networkPrefixLength?.toInt() ?: 8
        val mask = (0 until 4).joinToString(".") { i -> (((-1L shl (32 - prefix)) shr (24 - 8 * i)) and 0xff).toString() }
        JSONObject().put("wan", JSONObject().put("ip", loopback.hostAddress).put("mask", mask).put("gateway", "")
            .put("dns1", "").put("dns2", "").put("isConnected", true))
    }
    proxyRoute("/upgrade/fw/version") { _, d ->
        JSONObject().put("product_id", d.deviceType).put("version", connect.firmwareOf(d.deviceId)).put("description", "")
            .put("size", 0).put("publish_date", d.folder.lastModified() / 1000)
    }
    // The device's Samba share: off, with no account, until set_smb turns it on.
    route("/gateway/api/v1/users/user/get_smb_info") { c ->
        val (status, name, pwd) = state.samba[deviceOfKid(c).deviceId] ?: Triple(0, "", "")
        JSONObject().put("status", status).put("username", name).put("pwd", pwd)
    }
    route("/gateway/api/v1/users/user/set_smb") { c ->
        val d = deviceOfKid(c)
        val status = c.body.optInt("status")
        if (status == 1 && c.param("pwd").isNullOrEmpty()) throw StandInServer.Failure(10004, "pwd is required")
        state.samba[d.deviceId] = Triple(status, c.param("username").orEmpty(), c.param("pwd").orEmpty())
        Unit
    }
    proxyRoute("/aircloud/v1/device/disk/repairStatus") { _, d -> JSONObject().put("status", state.repairStatus(d.deviceId)) }
    // The disk check: 1 while the device's disks need a repair. A repair (operate 0) of a faulty disk runs REPAIR_MS.
    proxyRoute("/aircloud/v1/device/disk/checkStatus") { _, d -> JSONObject().put("status", if (state.repairStatus(d.deviceId) == 0) 0 else 1) }
    proxyRoute("/aircloud/v1/device/disk/repair") { c, d ->
        if (c.param("operate") != "0") throw StandInServer.Failure(10004, "operate must be 0")
        if (state.repairStatus(d.deviceId) == 3) state.repairEnds[d.deviceId] = System.currentTimeMillis() + REPAIR_MS
        Unit
    }
    proxyRoute("/pcnas/info") { _, d ->
        // The device's disk is its folder: gone, the disk is lost.
        if (!d.folder.isDirectory) throw StandInServer.Failure(30005, "Disk is lost")
        val bays = baysOf(d)
        // A device with storage pools whose system pool (the app disk's) lacks a disk has lost its system disk.
        if (bays.systemDiskLost) throw StandInServer.Failure(30026, "System disk is lost")
        // A device whose disks sit in bays keeps its data in pools: with none, its storage does not exist;
        // once the pool of its system data (the app disk's) is deleted, no storage is set for it.
        if (bays.disks.isNotEmpty() && bays.storages.isEmpty()) throw StandInServer.Failure(262000, "Storage does not exist")
        if (bays.disks.isNotEmpty() && bays.storages.none { it.uuid == bays.appDisk }) throw StandInServer.Failure(30007, "Disk is not set")
        val total = d.folder.totalSpace / 1024
        val free = d.folder.usableSpace / 1024
        JSONObject().put("deviceName", d.deviceName).put("fwVersion", connect.firmwareOf(d.deviceId)).put("ipAddr", "127.0.0.1")
            .put("deviceId", d.deviceId).put("deviceType", d.deviceType).put("sn", d.sn)
            .put("hostName", InetAddress.getLoopbackAddress().hostName).put("hostId", d.deviceId)
            .put("cpu", System.getProperty("os.arch")).put("memory", Runtime.getRuntime().maxMemory() / 1024)
            .put("platform", System.getProperty("os.name")).put("flatform_version", System.getProperty("os.version"))
            .put("defaultSpace", JSONObject().put("availableSpace", free).put("usedSpace", total - free)
                .put("diskId", d.deviceId).put("diskRoot", d.folder.path).put("sn", d.sn))
    }
    // The hardware page asks these of the device itself (the sleep state without a token: the one device this server plays).
    route("/fixer/v1/preventSleepStatus") { _ ->
        val d = devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device")
        JSONObject().put("action", if (d.deviceId in state.preventSleep) 1 else 0)
    }
    // Path from the source; the hardware page's sleep switch (ActionCoroutine 6) sends kid and enable.
    route("/fixer/v1/preventSleep") { c ->
        val d = deviceOfKid(c)
        if (c.body.optBoolean("enable")) state.preventSleep += d.deviceId else state.preventSleep -= d.deviceId
        Unit
    }
    // The hardware page's reboot: the device starts again; its shutdown: it goes offline until turned on.
    route("/fixer/v1/restart") { c -> state.restarts.merge(deviceOfKid(c).deviceId, 1, Int::plus); Unit }
    route("/fixer/v1/shutdown") { c -> deviceOfKid(c).status = 2; Unit }
    // The device's Wi-Fi hotspot (connect's hotspots): on or off, its name and password, its address; no phone joined it.
    proxyRoute("/fixer/v1/wlan/detail") { _, d ->
        val (ssid, pwd) = connect.hotspots[d.deviceId] ?: throw StandInServer.Failure(10005, "The device has no WLAN")
        JSONObject().put("wlan_enabled", d.deviceId !in state.wlanOff).put("ssid", ssid).put("password", pwd)
            .put("ip_address", InetAddress.getLoopbackAddress().hostAddress).put("maxClients", 8).put("connectedClients", 0)
    }
    proxyRoute("/fixer/v1/wlan/status") { c, d ->
        if (!connect.hotspots.containsKey(d.deviceId)) throw StandInServer.Failure(10005, "The device has no WLAN")
        if (c.body.optBoolean("enabled")) state.wlanOff -= d.deviceId else state.wlanOff += d.deviceId
        Unit
    }
    // A new hotspot name (ssid) or password, each kept as sent.
    proxyRoute("/fixer/v1/wlan/config/edit") { c, d ->
        val (ssid, pwd) = connect.hotspots[d.deviceId] ?: throw StandInServer.Failure(10005, "The device has no WLAN")
        connect.hotspots[d.deviceId] = (c.param("ssid") ?: ssid) to (c.param("password") ?: pwd)
        Unit
    }
    route("/clientproxy/serial/v1/cmd/device/remote/info") { c ->
        JSONObject().put("status", if (deviceOfKid(c).deviceId in connect.wakeOnLan) 1 else 0)
    }
    fun protocols(d: StandInServer.Device) =
        state.protocols.getOrPut(d.deviceId) { ConcurrentHashMap((1..4).associateWith { 0 to "" }) }
    proxyRoute("/aircloud/v1/local/service/getUserFileProtocol") { _, d ->
        JSONObject().put("file_service_items", JSONArray(protocols(d).toSortedMap().map { (type, p) ->
            JSONObject().put("service_type", type).put("status", p.first).put("paths", p.second)
        }))
    }
    // A protocol turned on or off (with the spaces it shares when they are sent).
    proxyRoute("/aircloud/v1/local/service/updateFileProtocol") { c, d ->
        val type = c.body.optInt("service_type")
        val old = protocols(d)[type] ?: throw StandInServer.Failure(10004, "No such service_type: $type")
        protocols(d)[type] = c.body.optInt("status", old.first) to c.body.optString("paths", old.second)
        Unit
    }
    return state
}
