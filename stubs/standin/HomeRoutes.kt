// Stand-in for the cloud account server's calls of the main screen's device sync whose paths the
// source does not hold (app.files2.RequestTask): the app's update check against the releases this
// server knows, the signed-in user's profile and the device's nickname; and the device's health check,
// recent records, digital humans and knowledge bases, app center and external disks. Chosen paths (not in the source):
// knowledge bases list/create/update and files/list, the app center's port_mapping.
package standin

import app.sign.SignatureUtil
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** An app release the update check can offer. */
class AppRelease(val productId: String, val version: String, val url: String, val description: String = "", val size: Long = 0,
    val upgradeRules: Int = 0, val publishDate: Long = 0)

/** A knowledge base of a device's digital humans: its files are paths in the device's folder. */
class KnowledgeBase(val id: String, var name: String, val files: MutableList<String> = CopyOnWriteArrayList())

/** A digital human of a device, with the knowledge bases bound to it. */
class DigitalHuman(val id: String, val name: String, val boundBases: MutableSet<String> = ConcurrentHashMap.newKeySet())

/**
 * An app of a device's app center: installed or not, its status (0 stopped, 1 running ...), its web port and the status
 * a start leaves it in (1 running, 5 a start that failed).
 */
class CenterApp(val appid: String, val name: String, var installed: Boolean = true, var status: Int = 0, val port: Int = 8080,
                val index: String = "/", var mappedPort: Int = 0, val startedStatus: Int = 1)

/**
 * A message of the message centre about a device: an account message (sys false) or a device one (type 100: a disk repair notice),
 * sent at createTime (by default the moment it is made, as the message server writes it).
 */
class Message(val id: String, val title: String, val body: String, val sys: Boolean = false, val type: Int = 0,
              val createTime: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()), var read: Boolean = false)

/** An external disk plugged into a device: its device node, name and a folder of the device holding its files. */
class ExternalDisk(val dev: String, var name: String, val path: String)

/**
 * What the main screen's routes keep: the app releases published so far; by device id, the knowledge
 * bases, the digital humans and the app center's apps; the humans started so far.
 */
class HomeState {
    val appReleases = CopyOnWriteArrayList<AppRelease>()
    val knowledgeBases = ConcurrentHashMap<String, MutableList<KnowledgeBase>>()
    val humans = ConcurrentHashMap<String, MutableList<DigitalHuman>>()
    val apps = ConcurrentHashMap<String, MutableList<CenterApp>>()
    val startedHumans = CopyOnWriteArrayList<String>()
    val externalDisks = ConcurrentHashMap<String, MutableList<ExternalDisk>>()
    /** By device id: the message centre's messages. */
    val messages = ConcurrentHashMap<String, MutableList<Message>>()

    fun messagesOf(deviceId: String): MutableList<Message> = messages.getOrPut(deviceId) { CopyOnWriteArrayList() }
    /** By device id: the record ids of recent files hidden from the recent lists (hidden one by one or cleared). */
    val hiddenRecords = ConcurrentHashMap<String, MutableSet<Int>>()

    fun hiddenOf(deviceId: String): MutableSet<Int> = hiddenRecords.getOrPut(deviceId) { ConcurrentHashMap.newKeySet() }

    fun disksOf(deviceId: String): MutableList<ExternalDisk> = externalDisks.getOrPut(deviceId) { CopyOnWriteArrayList() }

    fun basesOf(deviceId: String): MutableList<KnowledgeBase> = knowledgeBases.getOrPut(deviceId) { CopyOnWriteArrayList() }
    fun humansOf(deviceId: String): MutableList<DigitalHuman> = humans.getOrPut(deviceId) { CopyOnWriteArrayList() }
    fun appsOf(deviceId: String): MutableList<CenterApp> = apps.getOrPut(deviceId) { CopyOnWriteArrayList() }
}

/** Adds the main screen's device-sync endpoints to this server. */
fun StandInServer.addHomeRoutes(): HomeState {
    val state = HomeState()
    route("/ota/v2/app/checkVersion") { c -> checkAppVersion(c, state) }
    route("/account/app/cloud/v1/getUserInfo") { c ->
        val a = user(c)
        JSONObject().put("area", "86").put("phone", a.phone).put("email", "").put("nickName", a.nickName)
            .put("account", a.phone).put("userId", a.userId).put("userImage", "")
    }
    route("/app/api/cloud/v3/getDeviceNickName") { c ->
        val a = user(c)
        val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (!d.cloudUsers.containsKey(a.userId)) throw StandInServer.Failure(10001, "Device is not bound")
        JSONObject().put("deviceNickName", d.deviceName)
    }
    addKnowledgeRoutes(state)
    addRecentRoutes(state)
    addExternalDiskRoutes(state)
    addAppCenterRoutes(state)
    addMessageRoutes(state)
    return state
}

private fun StandInServer.Call.required(name: String): String =
    param(name) ?: throw StandInServer.Failure(10004, "$name is required")

private fun StandInServer.Call.intParam(name: String, default: Int): Int = param(name)?.toIntOrNull() ?: default

private fun page(items: List<JSONObject>, page: Int, size: Int): JSONObject =
    JSONObject().put("total", items.size).put("list", JSONArray(items.drop(((page - 1).coerceAtLeast(0)) * size).take(size)))

/** The device's digital humans and their knowledge bases (device calls, named by the kid). */
private fun StandInServer.addKnowledgeRoutes(state: HomeState) {
    fun base(c: StandInServer.Call): KnowledgeBase {
        val id = c.required("kb_id")
        return state.basesOf(deviceOfKid(c).deviceId).firstOrNull { it.id == id }
            ?: throw StandInServer.Failure(10002, "Knowledge base does not exist")
    }
    fun checkName(bases: List<KnowledgeBase>, name: String) {
        if (name.isBlank()) throw StandInServer.Failure(10004, "name is required")
        if (bases.any { it.name == name }) throw StandInServer.Failure(10005, "Name already exists")
    }
    route("/metahuman/v1/knowledgeBases/list") { c ->
        val d = deviceOfKid(c)
        val human = c.query["metahuman_id"]?.let { id -> state.humansOf(d.deviceId).firstOrNull { it.id == id } }
        page(state.basesOf(d.deviceId).map { b ->
            JSONObject().put("id", b.id).put("name", b.name).put("file_count", b.files.size)
                .put("checked", human?.boundBases?.contains(b.id) == true)
        }, c.intParam("page", 1), c.intParam("size", 1000))
    }
    route("/metahuman/v1/knowledgeBases/create") { c ->
        val bases = state.basesOf(deviceOfKid(c).deviceId)
        val name = c.param("name").orEmpty().trim()
        checkName(bases, name)
        val b = KnowledgeBase("kb" + (bases.size + 1) + "-" + System.nanoTime() % 100000, name)
        bases.add(b)
        JSONObject().put("id", b.id)
    }
    route("/metahuman/v1/knowledgeBases/update") { c ->
        val b = base(c)
        val name = c.param("name").orEmpty().trim()
        checkName(state.basesOf(deviceOfKid(c).deviceId), name)
        b.name = name
        Unit
    }
    route("/metahuman/v1/knowledgeBases/delete") { c ->
        val d = deviceOfKid(c)
        val b = base(c)
        state.basesOf(d.deviceId).remove(b)
        state.humansOf(d.deviceId).forEach { it.boundBases.remove(b.id) }
        Unit
    }
    route("/metahuman/v1/bindKnowledgeBases") { c ->
        val d = deviceOfKid(c)
        val id = c.required("metahuman_id")
        val human = state.humansOf(d.deviceId).firstOrNull { it.id == id }
            ?: throw StandInServer.Failure(10002, "Digital human does not exist")
        val ids = c.body.optJSONArray("kb_ids") ?: JSONArray()
        val known = state.basesOf(d.deviceId).map { it.id }.toSet()
        val wanted = (0 until ids.length()).map { ids.getString(it) }
        if (!known.containsAll(wanted)) throw StandInServer.Failure(10002, "Knowledge base does not exist")
        human.boundBases.clear()
        human.boundBases.addAll(wanted)
        Unit
    }
    route("/metahuman/v1/knowledgeBases/files/list") { c ->
        val d = deviceOfKid(c)
        page(base(c).files.map { path ->
            val f = java.io.File(d.folder, path.trimStart('/'))
            JSONObject().put("file_name", f.name).put("file_path", path).put("file_size", f.length())
        }, c.intParam("page", 1), c.intParam("size", 100))
    }
    route("/metahuman/v1/knowledgeBases/files/delete") { c ->
        val b = base(c)
        val paths = c.body.optJSONArray("paths") ?: throw StandInServer.Failure(10004, "paths is required")
        (0 until paths.length()).forEach { b.files.remove(paths.getString(it)) }
        Unit
    }
    route("/metahuman/v1/humaniLst") { c ->
        val d = deviceOfKid(c)
        page(state.humansOf(d.deviceId).map { h -> JSONObject().put("metahuman_id", h.id).put("name", h.name) },
            c.intParam("page", 1), c.intParam("size", 1000))
    }
    route("/metahuman/v1/start") { c ->
        val d = deviceOfKid(c)
        val id = c.required("metahuman_id")
        if (state.humansOf(d.deviceId).none { it.id == id }) throw StandInServer.Failure(10002, "Digital human does not exist")
        state.startedHumans.add(id)
        Unit
    }
}

/**
 * The recent records (home page and recent page): the files of the device's folder grouped by folder and
 * day, newest first (record time = the newest file's modification time); a file alone is a single record
 * (record id = a hash of its path), several are one aggregated record (record id = a hash of folder and day)
 * showing its first aggregation_count files, all listed by get_aggregation_list. Less those hidden; paged by
 * offset and len. Hiding one record or clearing all hides them from later lists.
 * Through the cloud (a non-empty accessToken query) the account must be bound to the device.
 */
private fun StandInServer.addRecentRoutes(state: HomeState) {
    fun caller(c: StandInServer.Call): StandInServer.Device {
        val d = deviceOfKid(c)
        if (!c.query["accessToken"].isNullOrEmpty() && !d.cloudUsers.containsKey(user(c).userId)) {
            throw StandInServer.Failure(10001, "Device is not bound")
        }
        return d
    }
    fun path(d: StandInServer.Device, f: java.io.File) = "/" + f.relativeTo(d.folder).invariantSeparatorsPath
    fun fileJson(d: StandInServer.Device, f: java.io.File) = JSONObject().put("path", path(d, f)).put("name", f.name)
        .put("size", f.length()).put("mtime", f.lastModified() / 1000).put("is_dir", 0).put("file_type", fileTypeOf(f.name))
    fun groups(d: StandInServer.Device): List<Pair<Int, List<java.io.File>>> {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return d.folder.walkTopDown().filter { it.isFile }.sortedByDescending { it.lastModified() }
            .groupBy { path(d, it.parentFile!!) + "@" + day.format(Date(it.lastModified())) }
            .map { (key, files) -> ((if (files.size == 1) path(d, files[0]) else key).hashCode() and 0x7fffffff) to files }
    }
    fun records(d: StandInServer.Device, shown: Int = 4): List<JSONObject> = groups(d)
        .filter { it.first !in state.hiddenOf(d.deviceId) }
        .map { (id, files) ->
            val record = if (files.size == 1) fileJson(d, files[0]).put("file_count", 1)
            else JSONObject().put("is_aggregation", 1).put("file_count", files.size).put("path", path(d, files[0].parentFile!!))
                .put("picture_count", files.count { fileTypeOf(it.name) == 3 }).put("video_count", files.count { fileTypeOf(it.name) == 1 })
                .put("aggregation_list", JSONArray(files.take(shown).map { fileJson(d, it) }))
            record.put("record_id", id).put("record_time", files[0].lastModified() / 1000).put("disk_id", d.deviceId)
        }
    route("/gateway/api/v1/basic/file/get_aggregation_list") { c ->
        val d = caller(c)
        val id = c.required("record_id").toInt()
        val files = groups(d).firstOrNull { it.first == id }?.second ?: throw StandInServer.Failure(10002, "Record does not exist")
        val page = files.drop(c.intParam("offset", 0).coerceAtLeast(0)).take(c.intParam("len", 1000))
        JSONObject().put("count", page.size).put("total_count", files.size).put("file_list", JSONArray(page.map { fileJson(d, it) }))
    }
    route("/gateway/api/v1/basic/file/get_recent_list") { c ->
        val all = records(caller(c), c.intParam("aggregation_count", 4))
        val offset = c.intParam("offset", 0).coerceAtLeast(0)
        val page = all.drop(offset).take(c.intParam("len", 40))
        JSONObject().put("count", page.size).put("total_count", all.size).put("record_list", JSONArray(page))
    }
    route("/gateway/api/v1/basic/file/hide_recent_record") { c ->
        val d = caller(c)
        val id = c.required("record_id").toInt()
        if (records(d).none { it.getInt("record_id") == id }) throw StandInServer.Failure(10002, "Record does not exist")
        state.hiddenOf(d.deviceId).add(id)
        Unit
    }
    route("/gateway/api/v1/basic/file/clear_recent_record") { c ->
        val d = caller(c)
        state.hiddenOf(d.deviceId).addAll(records(d).map { it.getInt("record_id") })
        Unit
    }
}

/** By device: the paths its external disks were mounted on (listed), and its disks plugged in now. */
private val externalMounts: MutableMap<StandInServer.Device, Pair<MutableSet<String>, List<ExternalDisk>>> =
    Collections.synchronizedMap(WeakHashMap())

/** [path] of [d] lies on an external disk that was mounted and is no longer plugged in (the file calls answer 30017). */
fun externalDiskLeft(d: StandInServer.Device, path: String): Boolean {
    val (mounted, plugged) = externalMounts[d] ?: return false
    fun on(mount: String) = path.trimEnd('/') == mount.trimEnd('/') || path.startsWith(mount.trimEnd('/') + "/")
    return mounted.any { on(it) } && plugged.none { on(it.path) }
}

/**
 * The external disks page: the device's external disks (through the gateway's proxy, route
 * /aircloud/v1/basic/file/spaces; chosen: external disks only, each with its folder's capacity in KB), renaming one
 * and ejecting one by its device node. The same route answers the space pickers' grouped form too: the device's own
 * space as the user's (the space list's system space), the disks as external and the PC disks as the disk group.
 */
private fun StandInServer.addExternalDiskRoutes(state: HomeState) {
    proxyRoute("/aircloud/v1/basic/file/spaces") { _, d ->
        externalMounts.getOrPut(d) { ConcurrentHashMap.newKeySet<String>() to state.disksOf(d.deviceId) }.first += state.disksOf(d.deviceId).map { it.path }
        val disks = JSONArray(state.disksOf(d.deviceId).map { disk ->
            val folder = java.io.File(d.folder, disk.path.trimStart('/')).apply { mkdirs() }
            // Sizes in KB, as the device reports capacities
            JSONObject().put("is_external", 1).put("is_disk", true).put("name", disk.name).put("path", disk.path)
                .put("dev", disk.dev).put("total_size", folder.totalSpace / 1024).put("available_size", folder.usableSpace / 1024)
        })
        JSONObject().put("space_list", disks).put("external", disks)
            .put("user", JSONObject().put("partitions", JSONArray().put(systemSpace(d))))
            .put("disk", JSONObject().put("partitions", JSONArray(pcDiskSpaces(d))))
    }
    // Renaming a disk: its nickname (1 to 8 characters) by its device node
    route("/gateway/api/v1/device/disk/rename") { c ->
        val d = deviceOfKid(c)
        val name = c.required("disk_nickname").trim()
        if (name.isEmpty() || name.length > 8) throw StandInServer.Failure(10004, "disk_nickname must be 1 to 8 characters")
        val dev = c.required("disk_dev")
        (state.disksOf(d.deviceId).firstOrNull { it.dev == dev } ?: throw StandInServer.Failure(10002, "Disk does not exist")).name = name
        Unit
    }
    route("/cloud/v1/device/disk") { c ->
        if (c.query["opt"] != "eject") throw StandInServer.Failure(10004, "opt is not supported")
        val d = deviceOfKid(c)
        if (!c.query["accessToken"].isNullOrEmpty() && !d.cloudUsers.containsKey(user(c).userId)) {
            throw StandInServer.Failure(10001, "Device is not bound")
        }
        val dev = c.required("dev")
        if (!state.disksOf(d.deviceId).removeIf { it.dev == dev }) throw StandInServer.Failure(10002, "Disk does not exist")
        Unit
    }
}

/**
 * The device's app center (device calls, named by the kid): its apps, an app's detail, starting or stopping it
 * (action 1 / 0: a started app runs from the next detail on), and the port the device maps for it.
 */
private fun StandInServer.addAppCenterRoutes(state: HomeState) {
    fun app(c: StandInServer.Call): CenterApp {
        val id = c.required("appid")
        return state.appsOf(deviceOfKid(c).deviceId).firstOrNull { it.appid == id }
            ?: throw StandInServer.Failure(10002, "App does not exist")
    }
    route("/aircloud/v1/appstore/app/list") { c ->
        JSONObject().put("app_list", JSONArray(state.appsOf(deviceOfKid(c).deviceId).map { a ->
            JSONObject().put("name", a.name).put("appid", a.appid).put("status", a.status).put("is_install", a.installed)
        }))
    }
    route("/aircloud/v1/appstore/app/detail") { c ->
        val a = app(c)
        JSONObject().put("name", a.name).put("index", a.index).put("port", a.port).put("port_mapped", a.mappedPort)
            .put("is_install", a.installed).put("status", a.status)
    }
    route("/aircloud/v1/appstore/app/manage") { c ->
        val a = app(c)
        if (!a.installed) throw StandInServer.Failure(10006, "App is not installed")
        a.status = if (c.intParam("action", 1) == 0) 0 else a.startedStatus
        Unit
    }
    // Every running app of the device stopped (action 0) at once
    route("/aircloud/v1/appstore/app/manageAppList") { c ->
        if (c.intParam("action", -1) != 0) throw StandInServer.Failure(10004, "action is not supported")
        state.appsOf(deviceOfKid(c).deviceId).forEach { it.status = 0 }
        Unit
    }
    route("/aircloud/v1/appstore/app/port_mapping") { c ->
        val a = app(c)
        if (a.status == 1 && a.mappedPort == 0) a.mappedPort = 20000 + a.port
        JSONObject().put("port_mapped", if (a.status == 1) a.mappedPort else 0)
    }
}

/**
 * The message centre (the cloud's, the access token in the accessToken header; the account must be bound to the
 * device): a tab's messages (list: the account's, sysList: the device's), newest first, paged by page and limit;
 * the unread count; marking some (msgIds) or all read.
 */
private fun StandInServer.addMessageRoutes(state: HomeState) {
    fun messages(c: StandInServer.Call): MutableList<Message> {
        val id = c.required("deviceId")
        val d = devices[id] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (!d.cloudUsers.containsKey(user(c).userId)) throw StandInServer.Failure(10001, "Device is not bound")
        return state.messagesOf(id)
    }
    // The lists answer in the message server's own envelope (code, msg, data), which the app's list converter reads
    fun list(c: StandInServer.Call, sys: Boolean): StandInServer.Raw {
        val all = messages(c).filter { it.sys == sys }.reversed()
        val size = c.intParam("limit", 100)
        val page = JSONObject().put("msgList", JSONArray(all.drop((c.intParam("page", 1) - 1).coerceAtLeast(0) * size).take(size).map { m ->
            JSONObject().put("msgId", m.id).put("msgTitle", m.title).put("msgBody", m.body).put("msgType", m.type)
                .put("isRead", m.read).put("createTime", m.createTime)
        }))
        return StandInServer.Raw(JSONObject().put("code", 0).put("msg", "").put("data", page))
    }
    route("/msg/api/v1/list") { c -> list(c, false) }
    route("/msg/api/v1/sysList") { c -> list(c, true) }
    route("/msg/api/v1/unReadCount") { c -> JSONObject().put("unReadCount", messages(c).count { !it.read }) }
    route("/msg/api/v1/read") { c ->
        val ids = c.body.optJSONArray("msgIds") ?: throw StandInServer.Failure(10004, "msgIds is required")
        val wanted = (0 until ids.length()).map { ids.getString(it) }
        val all = messages(c)
        if (wanted.any { id -> all.none { it.id == id } }) throw StandInServer.Failure(10002, "Message does not exist")
        all.filter { it.id in wanted }.forEach { it.read = true }
        JSONObject().put("code", 0).put("msg", "")
    }
    route("/msg/api/v1/readAll") { c ->
        messages(c).forEach { it.read = true }
        JSONObject().put("code", 0).put("msg", "")
    }
}

/** A signed call's query timestamp and its X-API-SIGN over the body, or the call is refused. */
fun requireSignature(c: StandInServer.Call) {
    val ts = c.query["timestamp"]?.toLongOrNull() ?: throw StandInServer.Failure(10004, "timestamp is required")
    val body = c.raw.toString(Charsets.UTF_8)
    // The app reads the clock again for the signature, so it may be one second past the query's.
    val sign = c.header("X-API-SIGN")
    if (sign != SignatureUtil.getSsigV2(ts, body) && sign != SignatureUtil.getSsigV2(ts + 1, body)) {
        throw StandInServer.Failure(10003, "Bad signature")
    }
}

/**
 * A signed call (query appId + timestamp, X-API-SIGN over the body): status 1 with the newest
 * release of the product when it is newer than the version sent, else status 0 with the sent one.
 */
private fun checkAppVersion(c: StandInServer.Call, state: HomeState): Any? {
    if (c.query["appId"].isNullOrEmpty()) throw StandInServer.Failure(10004, "appId is required")
    requireSignature(c)
    val productId = c.param("productId") ?: throw StandInServer.Failure(10004, "productId is required")
    val version = c.param("version").orEmpty()
    val newest = state.appReleases.filter { it.productId == productId }.maxWithOrNull { a, b -> compareVersions(a.version, b.version) }
    return if (newest != null && compareVersions(newest.version, version) > 0) {
        JSONObject().put("status", 1).put("versionInfo", JSONObject().put("productId", productId).put("version", newest.version)
            .put("url", newest.url).put("description", newest.description).put("size", newest.size)
            .put("upgradeRules", newest.upgradeRules).put("publish_date", newest.publishDate))
    } else {
        JSONObject().put("status", 0).put("versionInfo", JSONObject().put("productId", productId).put("version", version))
    }
}

/** Dotted versions compared part by part as numbers ("1.10.0" is newer than "1.9.2"). */
private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}
