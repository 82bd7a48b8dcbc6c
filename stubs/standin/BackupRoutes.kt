// Stand-in for the device's backup upload API (the phone's photos and WeChat files sent to the device):
// uploadCheck tells how many bytes of a file (by its uuid) the device already holds, fileUpload appends
// the bytes sent from that offset. A file is placed under <path>/<albumName>/<name> in the device's
// folder once all its bytes are in. Unfinished parts wait in the device folder's ".upload" directory.
// backupInit registers the phone (its app_uuid) for the device token; backupMatch answers the uuids of the
// files already finished under a destination folder, so a backup sends only the rest. file/download sends a
// device file's bytes (the addresses downloadUrls hands out; the transfer middleware's downloads read them).
// The device's own backup of a card or drive plugged into it (plug/backup/*): its switch, its target
// folder, and the tasks of each list the app asks for (status 2 and 3; which media each names the
// source does not say); delete stops a running task or removes a finished one, by id.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.WeakHashMap

/** A device's plug backup: on or off, its target folder (in a space), and its tasks by list (the request's status). */
class PlugBackup {
    @Volatile var enabled = false
    @Volatile var defaultPath = ""
    @Volatile var defaultSpace = ""
    val tasks: MutableList<Pair<Int, JSONObject>> = Collections.synchronizedList(ArrayList())
}

private val plugBackups: MutableMap<StandInServer.Device, PlugBackup> = Collections.synchronizedMap(WeakHashMap())

/** The plug backup of [d]. */
fun plugBackupOf(d: StandInServer.Device): PlugBackup = plugBackups.getOrPut(d) { PlugBackup() }

/** Adds the backup upload endpoints to this server. */
fun StandInServer.addBackupRoutes() {
    route("/aircloud/v1/basic/file/uploadCheck") { c ->
        val d = devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device")
        val uuid = c.param("uuid") ?: throw StandInServer.Failure(10004, "uuid is required")
        val part = File(d.folder, ".upload/$uuid")
        val done = File(d.folder, ".upload/$uuid.done")
        JSONObject().put("offset", if (done.exists()) done.readText().substringBefore('\n').toLong() else part.length())
            .put("size", if (done.exists()) done.readText().substringBefore('\n').toLong() else part.length())
            .put("isExist", done.exists())
    }
    route("/aircloud/v1/basic/file/fileUpload") { c -> fileUpload(c) }
    route("/gateway/api/v1/file/download") { c ->
        val d = devices[c.query["deviceId"]] ?: throw StandInServer.Failure(10002, "No such device", 404)
        val path = c.query["path"] ?: throw StandInServer.Failure(10004, "path is required", 400)
        val f = File(d.folder, path.trimStart('/'))
        if (!f.isFile || !f.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10003, "No such file", 404)
        StandInServer.Bytes(f.readBytes())
    }
    route("/aircloud/v1/basic/file/backupInit") { c ->
        val d = deviceOfKid(c)
        val appUuid = c.param("app_uuid") ?: throw StandInServer.Failure(10004, "app_uuid is required")
        val phones = File(d.folder, ".upload/phones").apply { parentFile?.mkdirs() }
        if (!phones.exists() || appUuid !in phones.readLines()) phones.appendText(appUuid + "\n")
        Unit
    }
    route("/aircloud/v1/basic/file/backupMatch") { c ->
        val d = deviceOfKid(c)
        val des = c.param("des") ?: throw StandInServer.Failure(10004, "des is required")
        val under = File(d.folder, des.trim('/')).canonicalPath + File.separator
        val uuids = File(d.folder, ".upload").listFiles { f -> f.name.endsWith(".done") }.orEmpty()
            .filter { (File(it.readText().substringAfter('\n')).canonicalPath + File.separator).startsWith(under) }
            .map { it.name.removeSuffix(".done") }
        JSONObject().put("uuids", JSONArray(uuids)).put("total", uuids.size)
    }
    proxyRoute("/aircloud/v1/plug/backup/config/detail") { _, d ->
        val p = plugBackupOf(d)
        JSONObject().put("enabled", p.enabled).put("defaultPath", p.defaultPath).put("defaultSpace", p.defaultSpace)
    }
    proxyRoute("/aircloud/v1/plug/backup/config/status") { c, d ->
        if (!c.body.has("enabled")) throw StandInServer.Failure(10004, "enabled is required")
        plugBackupOf(d).enabled = c.body.getBoolean("enabled")
        Unit
    }
    // The target folder must be a folder of the device.
    proxyRoute("/aircloud/v1/plug/backup/config/edit") { c, d ->
        val path = c.param("defaultPath") ?: throw StandInServer.Failure(10004, "defaultPath is required")
        val dir = File(d.folder, path.trim('/'))
        if (!dir.isDirectory || !dir.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10003, "No such folder: $path")
        plugBackupOf(d).apply { defaultPath = path; defaultSpace = c.param("defaultSpace").orEmpty() }
        Unit
    }
    proxyRoute("/aircloud/v1/plug/backup/list") { c, d ->
        val all = plugBackupOf(d).tasks.toList().filter { it.first == c.body.optInt("status") }.map { it.second }
        val size = c.body.optInt("page_size", 1000).coerceAtLeast(1)
        val page = all.drop((c.body.optInt("page", 1) - 1).coerceAtLeast(0) * size).take(size)
        JSONObject().put("count", page.size).put("total_count", all.size).put("list", JSONArray(page))
    }
    proxyRoute("/aircloud/v1/plug/backup/delete") { c, d ->
        val ids = c.body.optJSONArray("idList") ?: throw StandInServer.Failure(10004, "idList is required")
        val wanted = (0 until ids.length()).map { ids.getInt(it) }.toSet()
        val tasks = plugBackupOf(d).tasks
        synchronized(tasks) {
            if (tasks.none { it.second.optInt("id") in wanted }) throw StandInServer.Failure(10003, "No such task: $wanted")
            tasks.removeAll { it.second.optInt("id") in wanted }
        }
        Unit
    }
}

private fun StandInServer.fileUpload(c: StandInServer.Call): Any? {
    if (c.exchange.requestMethod != "PUT") throw StandInServer.Failure(405, "PUT only", 405)
    val d = deviceOfKid(c)
    fun need(name: String) = c.query[name]?.takeIf { it.isNotEmpty() } ?: throw StandInServer.Failure(10004, "$name is required")
    val name = need("name")
    val uuid = need("uuid")
    val size = need("size").toLongOrNull() ?: throw StandInServer.Failure(10004, "size is not a number")
    val offset = need("offset").toLongOrNull() ?: throw StandInServer.Failure(10004, "offset is not a number")
    if (name.contains('/') || name == "." || name == "..") throw StandInServer.Failure(10004, "Bad file name")
    val dir = File(d.folder, ".upload").apply { mkdirs() }
    val part = File(dir, uuid)
    if (offset != part.length()) throw StandInServer.Failure(10005, "offset ${part.length()} expected")
    if (offset + c.raw.size > size) throw StandInServer.Failure(10004, "More bytes than size")
    if (d.folder.usableSpace < size - offset) throw StandInServer.Failure(40001, "Not enough space")
    FileOutputStream(part, true).use { it.write(c.raw) }
    if (part.length() == size) {
        val album = c.query["albumName"]?.takeIf { it.isNotEmpty() && it != "null" && !it.contains('/') }
        val target = File(File(d.folder, c.query["path"].orEmpty().trim('/')).let { if (album != null) File(it, album) else it }, name)
        if (!target.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10004, "Bad path")
        target.parentFile?.mkdirs()
        target.delete()
        if (!part.renameTo(target)) throw StandInServer.Failure(500, "Cannot store the file", 500)
        c.query["modifyTime"]?.toLongOrNull()?.let { target.setLastModified(it * 1000) }
        File(dir, "$uuid.done").writeText("$size\n${target.path}")
    }
    return Unit
}
