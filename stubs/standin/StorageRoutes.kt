// Stand-in for the device's storage service, reached through the gateway proxy (x-route): the disks in
// the device's bays and the storage pools made of them (the storage page's pool list and its free-disk
// count). What the disks hold is not played here; a pool's size is the sum of its disks' sizes.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections
import java.util.WeakHashMap

/** A disk in one of the device's bays, with its SMART attributes (name to raw value) as a health check reads them. */
class StandInDisk(val dev: String, val name: String, val serial: String, val totalCapacity: Long, val smart: Map<String, Int> = emptyMap())

/** A storage pool (basic, or a RAID level) made of the disks [devs], created at [createdAt] (seconds). */
class StandInStorage(val uuid: String, val name: String, val level: String, val devs: List<String>, val createdAt: Long = System.currentTimeMillis() / 1000)

/** The disks and storage pools of one device. */
class StorageBays {
    val disks: MutableList<StandInDisk> = Collections.synchronizedList(ArrayList())
    val storages: MutableList<StandInStorage> = Collections.synchronizedList(ArrayList())
    /** The pool that holds the device's system data (the app disk), by uuid. */
    @Volatile var appDisk: String? = null
    /** When the last health check ran (seconds), and the disks it read; null before the first. */
    @Volatile var lastCheck: Pair<Long, List<StandInDisk>>? = null
    /** The app disk's pool lacks one of its disks. */
    val systemDiskLost get() = storages.firstOrNull { it.uuid == appDisk }?.devs?.any { dev -> disks.none { it.dev == dev } } ?: false
}

/** A disk's status as the disk rows read it (1 normal, 2 abnormal, 3 damaged): the disks listed are in their bays, none failing. */
private const val DISK_IN_BAY = 1

private val baysOfDevice: MutableMap<StandInServer.Device, StorageBays> = Collections.synchronizedMap(WeakHashMap())

/** The disks and storage pools of [d]. */
fun StandInServer.baysOf(d: StandInServer.Device): StorageBays = baysOfDevice.getOrPut(d) { StorageBays() }

/** Adds the storage routes to this server. */
fun StandInServer.addStorageRoutes() {
    fun whole(bays: StorageBays, s: StandInStorage) = s.devs.all { dev -> bays.disks.any { it.dev == dev } }
    // As the storage pages read it: 1 normal, 3 degraded (a RAID that lacks a disk), 4 bad (a basic pool without its disk, or no disk left).
    fun storageStatus(bays: StorageBays, s: StandInStorage) = when {
        whole(bays, s) -> 1
        s.level != "basic" && s.devs.any { dev -> bays.disks.any { it.dev == dev } } -> 3
        else -> 4
    }
    fun storageJson(bays: StorageBays, s: StandInStorage): JSONObject {
        val size = bays.disks.filter { it.dev in s.devs }.sumOf { it.totalCapacity }
        return JSONObject().put("name", s.name).put("uuid", s.uuid).put("level", s.level).put("fstype", "ext4")
            .put("mountpoint", "/mnt/" + s.uuid).put("path", "/mnt/" + s.uuid).put("fssize", size).put("frsize", size)
            .put("status", storageStatus(bays, s)).put("state", "active").put("sync_finish", 1).put("is_system_disk", if (s.uuid == bays.appDisk) 1 else 0)
            .put("created_at", s.createdAt)
    }
    // The storage page's pool list, and the same pools as the connect chain reads them (none: the storage setup page opens).
    val pools: (StandInServer.Call, StandInServer.Device) -> Any? = { _, d ->
        val bays = baysOf(d)
        JSONObject().put("storage_list", JSONArray(bays.storages.toList().map { storageJson(bays, it) }))
    }
    proxyRoute("/aircloud/v1/device/disk/list", pools)
    proxyRoute("/aircloud/v1/storage/list", pools)
    // The device's disks, each with the pools it belongs to (an empty list: a free disk).
    val disks: (StandInServer.Call, StandInServer.Device) -> Any? = { _, d ->
        val bays = baysOf(d)
        JSONObject().put("disk_list", JSONArray(bays.disks.toList().map { disk ->
            JSONObject().put("id", disk.dev).put("name", disk.name).put("dev", disk.dev).put("serial", disk.serial)
                .put("disk_path", "/dev/" + disk.dev).put("total_capacity", disk.totalCapacity).put("is_mount", 1).put("is_format", 1)
                .put("status", DISK_IN_BAY)
                .put("storage_list", JSONArray(bays.storages.filter { disk.dev in it.devs }.map { storageJson(bays, it) }))
        }))
    }
    proxyRoute("/aircloud/v1/device/sysInfo", disks)
    // The same disks as the storage service lists them (the disk pages of create and replace).
    proxyRoute("/aircloud/v1/storage/diskList", disks)
    // One storage with the disks it is made of (its md part).
    proxyRoute("/aircloud/v1/storage/detail") { c, d ->
        val bays = baysOf(d)
        val s = bays.storages.firstOrNull { it.uuid == c.param("uuid") } ?: throw StandInServer.Failure(10004, "No such storage")
        // A member no longer in its bay is listed as missing.
        val disks = s.devs.map { dev ->
            val disk = bays.disks.firstOrNull { it.dev == dev } ?: return@map JSONObject().put("id", dev).put("dev", dev).put("missing", true)
            JSONObject().put("id", disk.dev).put("name", disk.name).put("dev", disk.dev).put("serial", disk.serial)
                .put("total_capacity", disk.totalCapacity).put("disk_type", 2).put("status", DISK_IN_BAY)
        }
        storageJson(bays, s).put("md", JSONObject().put("name", s.name).put("uuid", s.uuid).put("level", s.level)
            .put("raid_disks", s.devs.size).put("state", "active").put("disk_list", JSONArray(disks)))
    }
    // A new pool's name: "Storage " and the first number no pool of the device is named with.
    fun freeName(bays: StorageBays) = generateSequence(1) { it + 1 }.map { "Storage $it" }.first { n -> bays.storages.none { it.name == n } }
    // Storage from free disks (by disk_path): basic makes one pool per disk, raid1 one pool of them all.
    proxyRoute("/aircloud/v1/storage/create") { c, d ->
        val bays = baysOf(d)
        val paths = c.body.optJSONArray("disk_list") ?: JSONArray()
        val devs = (0 until paths.length()).map { i ->
            bays.disks.firstOrNull { "/dev/" + it.dev == paths.optString(i) && bays.storages.none { s -> it.dev in s.devs } }?.dev
                ?: throw StandInServer.Failure(10005, "Not a free disk: " + paths.optString(i))
        }
        val level = c.param("level") ?: "basic"
        if (devs.isEmpty() || (level != "basic" && devs.size < 2)) throw StandInServer.Failure(10005, "Not enough disks")
        val made = (if (level == "basic") devs.map { listOf(it) } else listOf(devs)).map { group ->
            StandInStorage(java.util.UUID.randomUUID().toString(), freeName(bays), level, group)
                .also { bays.storages += it }
        }
        // A device without an app disk puts it on the first pool it makes.
        if (bays.storages.none { it.uuid == bays.appDisk }) bays.appDisk = made.first().uuid
        JSONObject().put("uuid_list", JSONArray(made.map { it.uuid }))
    }
    // The app disk of a deleted pool moves to the pool new_sys_uuid names, else to the one pool left, else the device has none.
    proxyRoute("/aircloud/v1/storage/delete") { c, d ->
        val bays = baysOf(d)
        if (!bays.storages.removeIf { it.uuid == c.param("uuid") }) throw StandInServer.Failure(10004, "No such storage")
        if (bays.appDisk == c.param("uuid"))
            bays.appDisk = (bays.storages.firstOrNull { it.uuid == c.param("new_sys_uuid") } ?: bays.storages.singleOrNull())?.uuid
        Unit
    }
    // The app disk moves to another pool, one whose disks are all in their bays.
    proxyRoute("/aircloud/v1/storage/switchAppDisk") { c, d ->
        val bays = baysOf(d)
        val s = bays.storages.firstOrNull { it.uuid == c.param("uuid") } ?: throw StandInServer.Failure(10004, "No such storage")
        if (!whole(bays, s)) throw StandInServer.Failure(10005, "The storage lacks a disk")
        bays.appDisk = s.uuid
        Unit
    }
    // The device's storage state (values chosen: no file names them): 0 once the app disk's pool has all its disks, else 1.
    proxyRoute("/aircloud/v1/storage/deviceStatus") { _, d ->
        val bays = baysOf(d)
        val app = bays.storages.firstOrNull { it.uuid == bays.appDisk }
        JSONObject().put("status", if (app != null && whole(bays, app)) 0 else 1)
    }
    // A free disk (by disk_path) takes the place of the storage's disk that is no longer in a bay.
    proxyRoute("/aircloud/v1/storage/changeDisk") { c, d ->
        val bays = baysOf(d)
        val s = bays.storages.firstOrNull { it.uuid == c.param("uuid") } ?: throw StandInServer.Failure(10004, "No such storage")
        val path = c.body.optJSONArray("new_disks")?.optString(0)
        val disk = bays.disks.firstOrNull { "/dev/" + it.dev == path && bays.storages.none { o -> it.dev in o.devs } }
            ?: throw StandInServer.Failure(10005, "Not a free disk: $path")
        val missing = s.devs.firstOrNull { dev -> bays.disks.none { it.dev == dev } } ?: throw StandInServer.Failure(10005, "No disk is missing")
        bays.storages[bays.storages.indexOf(s)] = StandInStorage(s.uuid, s.name, s.level, s.devs.map { if (it == missing) disk.dev else it }, s.createdAt)
        Unit
    }
    // The storage exception page's recover: the device shuts down (offline until it is turned on again); an admin's only.
    route("/gateway/api/v1/device/dev/admin_shutdown") { c ->
        val (d, name) = kidOwner(c)
        if (name in d.guests) throw StandInServer.Failure(20006, "Only an admin shuts the device down")
        d.status = 2
        Unit
    }
    // The health check: it reads every disk's SMART attributes at once; the device answers the last check's attributes.
    proxyRoute("/aircloud/v1/device/disk/startCheck") { _, d ->
        val bays = baysOf(d)
        if (bays.disks.isEmpty()) throw StandInServer.Failure(10004, "No disk")
        bays.lastCheck = System.currentTimeMillis() / 1000 to bays.disks.toList()
        // The device answers a started check with an empty body (the page then polls its state).
        StandInServer.Bytes(ByteArray(0), "application/json")
    }
    // A check ends as it starts, so there is none left to stop.
    proxyRoute("/aircloud/v1/device/disk/stopCheck") { _, _ -> throw StandInServer.Failure(10005, "No check is running") }
    proxyRoute("/aircloud/v1/device/smart") { _, d ->
        val check = baysOf(d).lastCheck
        val rows = check?.second.orEmpty().flatMap { it.smart.entries }.mapIndexed { i, (name, raw) ->
            JSONObject().put("id", i + 1).put("name", name).put("cname", name).put("value", 100).put("worst", 100)
                .put("thresh", 0).put("rawValue", raw).put("type", "").put("result", 0)
        }
        JSONObject().put("checkTime", check?.first ?: 0).put("checkStatus", if (check == null) 0 else 1)
            .put("smartAttrbutes", JSONArray(rows)).put("isBusy", false)
    }
    // A storage job's state (status values as the progress page reads them, chosen: no file names them): done (status 1) once the pools named exist (type 2, a delete: once they are
    // gone); else failed (status 2, code -1: the device names no disk).
    proxyRoute("/aircloud/v1/storage/progress") { c, d ->
        val bays = baysOf(d)
        val uuids = c.body.optJSONArray("uuid_list") ?: JSONArray()
        val present = (0 until uuids.length()).map { i -> bays.storages.any { it.uuid == uuids.optString(i) } }
        val done = if (c.param("type") == "2") present.none { it } else present.isNotEmpty() && present.all { it }
        JSONObject().put("stage", 0).put("status", if (done) 1 else 2).put("progress", if (done) 100 else 0)
            .put("code", if (done) 0 else -1).put("message", "").put("device", "")
    }
}
