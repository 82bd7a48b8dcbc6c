// Stand-in for the device's cloud-phone service, reached through the gateway proxy (x-route): the
// phones the device runs (list, info, create with its progress, restart / shut down, restore,
// delete, rename), the users each phone is shared with, and the system packages offered for them (the device
// pulls one in PULL_MS, then a phone is upgraded to it as an operation). An operation
// runs OP_MS in its passing state, its progress growing with the time gone; a device holds up to MAX_PHONES phones
// and lists a free place as a phone in state 0 (the create card). The phones themselves (adb, the screen stream)
// are not played here.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** One cloud phone of a device: state code (the PhoneState ordinal), its last operation, its sharers. */
class StandInPhone(val appId: String, var name: String) {
    /** The state the phone is in once its last operation is done. */
    var settled = RUNNING
    /** The state it passes through while the operation runs, and when the operation started (ms). */
    private var passing = RUNNING
    private var opStart = 0L
    var lastOp = OP_LAUNCH
    val sharers = LinkedHashMap<String, Long>()
    /** The system version it runs: an upgrade's once the upgrade is done. */
    var version = "1.0.0"
        get() = upgradeTo?.takeIf { progress() >= 100 }?.also { field = it; upgradeTo = null } ?: field
    private var upgradeTo: String? = null

    /** How far the last operation is, 0 to 100, by the time gone since it started. */
    fun progress(): Int = ((System.currentTimeMillis() - opStart) * 100 / OP_MS).coerceIn(0, 100).toInt()

    val status: Int get() = if (progress() < 100) passing else settled

    /** Starts operation [op]: the phone is in [during] for OP_MS, then in [after]; a busy phone refuses. */
    fun start(op: Int, during: Int, after: Int) {
        if (progress() < 100) throw StandInServer.Failure(30002, "The cloud phone is busy")
        lastOp = op
        passing = during
        settled = after
        opStart = System.currentTimeMillis()
    }

    /** Upgrades the phone to system [to]: it is UPGRADING for OP_MS, then runs [to]. */
    fun upgrade(to: String) {
        start(OP_UPGRADE, UPGRADING, RUNNING)
        upgradeTo = to
    }

    fun toJson(): JSONObject = JSONObject().put("appId", appId).put("composeId", appId).put("name", name)
        .put("status", status).put("statusReason", 0).put("otaName", OTA_NAME).put("version", version)
        .put("tcpPorts", JSONObject().put("adb", 5555).put("rtp", 27183))
        .put("tcpPort", JSONArray().put(5555))

    companion object {
        const val SHUTDOWN = 1
        const val RUNNING = 2
        const val INSTALLING = 3
        const val STARTING = 4
        const val STOPPING = 5
        const val REBOOTING = 6
        const val RESTORING = 7
        const val UPGRADING = 8
        const val OP_LAUNCH = 0
        const val OP_RESTART = 1
        const val OP_UPGRADE = 2
        const val OP_REBOOT = 4
        const val OP_SHUTDOWN = 3
        const val OP_MS = 2000L
        /** Chosen: how many cloud phones a device runs. */
        const val MAX_PHONES = 2
        /** The system the phones run (the name their packages carry). */
        const val OTA_NAME = "cloudphone"
    }
}

private val phonesOfDevice: MutableMap<StandInServer.Device, MutableMap<String, StandInPhone>> =
    Collections.synchronizedMap(WeakHashMap())

/** The cloud phones of [d], by appId, in creation order. */
fun StandInServer.phonesOf(d: StandInServer.Device): MutableMap<String, StandInPhone> =
    phonesOfDevice.getOrPut(d) { Collections.synchronizedMap(LinkedHashMap()) }

private val packagesOfDevice: MutableMap<StandInServer.Device, MutableList<JSONObject>> =
    Collections.synchronizedMap(WeakHashMap())

/**
 * The cloud-phone system packages [d] offers (UpgradeVO fields: id, name, version, isForce, size ...; state 0
 * offered, 1 being pulled, 7 pulled, waiting for a phone's restart to install it).
 */
fun StandInServer.upgradePackagesOf(d: StandInServer.Device): MutableList<JSONObject> =
    packagesOfDevice.getOrPut(d) { Collections.synchronizedList(ArrayList()) }

/** How long the device takes to pull a system package. */
private const val PULL_MS = 2000L

/** The package pulls the device runs: package id to when its pull started (ms). */
private val pullsOfDevice: MutableMap<StandInServer.Device, MutableMap<Int, Long>> =
    Collections.synchronizedMap(WeakHashMap())

/** How far a pull started at [start] is, in hundredths of a percent (the app reads progress / 100 as its percent). */
private fun pullProgress(start: Long) = ((System.currentTimeMillis() - start) * 10000 / PULL_MS).coerceIn(0, 10000).toInt()

/** [d]'s package [otaId] (the request's otaId), its state brought up to date: a finished pull leaves it pulled (7). */
private fun StandInServer.upgradePackage(d: StandInServer.Device, otaId: String?): JSONObject {
    val pkg = upgradePackagesOf(d).firstOrNull { it.optString("id") == otaId }
        ?: throw StandInServer.Failure(30004, "No such system package")
    val pulls = pullsOfDevice.getOrPut(d) { Collections.synchronizedMap(HashMap()) }
    val start = pulls[pkg.getInt("id")]
    if (start != null && pullProgress(start) >= 10000) pkg.put("state", 7).also { pulls.remove(pkg.getInt("id")) }
    return pkg
}

/** Adds the cloud-phone routes to this server. */
fun StandInServer.addScreenCopyRoutes() {
    fun phone(c: StandInServer.Call, d: StandInServer.Device): StandInPhone {
        val appId = c.param("appId") ?: throw StandInServer.Failure(10004, "appId is required")
        return phonesOf(d)[appId] ?: throw StandInServer.Failure(30001, "No such cloud phone")
    }
    proxyRoute("/aircloud/v1/cloudphone/phoneList") { _, d ->
        val list = JSONArray(phonesOf(d).values.map { it.toJson() })
        if (list.length() < StandInPhone.MAX_PHONES) list.put(JSONObject().put("appId", "").put("name", "").put("status", 0))
        JSONObject().put("phone", list)
    }
    // path not in the source (chosen beside the other ota routes): the device's system packages
    proxyRoute("/aircloud/v1/cloudphone/ota/list") { _, d ->
        JSONArray(upgradePackagesOf(d).toList().map { upgradePackage(d, it.optString("id")) })
    }
    // The device pulls a package (action 1) for its phones; one pulled or being pulled is left as it is.
    proxyRoute("/aircloud/v1/cloudphone/ota/pullUpPkg") { c, d ->
        val pkg = upgradePackage(d, c.param("otaId"))
        if (c.param("action") != "1") throw StandInServer.Failure(10004, "Unknown action")
        if (pkg.optInt("state") != 7 && pkg.optInt("state") != 1) {
            pullsOfDevice.getValue(d)[pkg.getInt("id")] = System.currentTimeMillis()
            pkg.put("state", 1)
        }
        Unit
    }
    // A pull's progress: an upgrade (op_type 2) pulling (step 1), then done (step 3) at 100%.
    proxyRoute("/aircloud/v1/cloudphone/ota/getPullProcess") { c, d ->
        val pkg = upgradePackage(d, c.param("otaId"))
        val start = pullsOfDevice.getValue(d)[pkg.getInt("id")]
        val progress = if (pkg.optInt("state") == 7) 10000 else start?.let(::pullProgress)
            ?: throw StandInServer.Failure(30003, "The package is not being pulled")
        JSONObject().put("op_type", StandInPhone.OP_UPGRADE).put("step", if (progress < 10000) 1 else 3).put("status", 0).put("progress", progress)
    }
    // A phone is upgraded to a pulled package of its system.
    proxyRoute("/aircloud/v1/telribex/update") { c, d ->
        val p = phone(c, d)
        val pkg = upgradePackage(d, c.param("otaId"))
        if (pkg.optString("name") != StandInPhone.OTA_NAME) throw StandInServer.Failure(10004, "Not a package of this phone's system")
        if (pkg.optInt("state") != 7) throw StandInServer.Failure(30003, "The package is not pulled yet")
        p.upgrade(pkg.getString("version"))
        Unit
    }
    proxyRoute("/aircloud/v1/cloudphone/phoneInfo") { c, d -> phone(c, d).toJson() }
    proxyRoute("/aircloud/v1/telribex/create") { _, d ->
        val phones = phonesOf(d)
        if (phones.size >= StandInPhone.MAX_PHONES) throw StandInServer.Failure(40005, "No room for another cloud phone")
        val created = StandInPhone(UUID.randomUUID().toString(), "Cloud phone ${phones.size + 1}")
        created.start(StandInPhone.OP_LAUNCH, StandInPhone.INSTALLING, StandInPhone.RUNNING)
        phones[created.appId] = created
        JSONObject().put("appId", created.appId)
    }
    proxyRoute("/aircloud/v1/telribex/progress") { c, d ->
        val p = phone(c, d)
        val progress = p.progress()
        // A phone being created is set up (step 0) in the first half, then its system installed (step 1); in hundredths of a percent.
        JSONObject().put("op_type", p.lastOp).put("step", if (progress < 50) 0 else 1).put("status", 0).put("progress", progress * 100)
    }
    proxyRoute("/aircloud/v1/telribex/manage") { c, d ->
        val p = phone(c, d)
        when (c.param("action")) {
            // A phone that is off is launched, one that runs is rebooted.
            "restart" -> if (p.status == StandInPhone.SHUTDOWN) {
                p.start(StandInPhone.OP_LAUNCH, StandInPhone.STARTING, StandInPhone.RUNNING)
            } else {
                p.start(StandInPhone.OP_REBOOT, StandInPhone.REBOOTING, StandInPhone.RUNNING)
            }
            "off" -> p.start(StandInPhone.OP_SHUTDOWN, StandInPhone.STOPPING, StandInPhone.SHUTDOWN)
            else -> throw StandInServer.Failure(10004, "Unknown action")
        }
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/recovery") { c, d ->
        val p = phone(c, d)
        // Chosen: a restore reports itself as a restart (the operation types have no restore of their own).
        p.start(StandInPhone.OP_RESTART, StandInPhone.RESTORING, StandInPhone.RUNNING)
        p.sharers.clear()
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/delete") { c, d ->
        phonesOf(d).remove(phone(c, d).appId)
        Unit
    }
    proxyRoute("/aircloud/v1/telribex/rename") { c, d ->
        val name = c.param("newName")?.trim().orEmpty()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "newName is required")
        phone(c, d).name = name
        Unit
    }
    fun sharers(p: StandInPhone) = JSONArray(p.sharers.entries.mapIndexed { i, (sharer, time) ->
        JSONObject().put("Id", i + 1).put("appId", p.appId).put("createTime", time).put("sharer", sharer)
    })
    proxyRoute("/aircloud/v1/telribex/share/list") { c, d -> sharers(phone(c, d)) }
    proxyRoute("/aircloud/v1/telribex/share/update") { c, d ->
        val p = phone(c, d)
        val sharer = c.param("sharer")?.takeIf { it.isNotEmpty() } ?: throw StandInServer.Failure(10004, "sharer is required")
        when (c.param("action")) {
            "1" -> p.sharers.putIfAbsent(sharer, System.currentTimeMillis() / 1000)
            "0" -> p.sharers.remove(sharer)
            else -> throw StandInServer.Failure(10004, "Unknown action")
        }
        sharers(p)
    }
}
