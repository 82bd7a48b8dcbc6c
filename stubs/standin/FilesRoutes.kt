// Stand-in for the device's file API that the file screens call (device paths are "/"-rooted,
// relative to the device's folder; the caller's device is the one its kid names):
// - basic/file/get_list: a folder's entries (folders first, then sort_type: 0/1 name, 2/3 time,
//   4/5 size, even = ascending), paged by offset/len, each file with its pubUrl (the device's download
//   of it, served by addBackupRoutes); basic/file/mkdir; basic/file/rename
//   (src_path -> des_path: its path is not in the app's source, the app's ScreenJobs 3 names it).
// - the recycle bin: ota deleteFileList moves paths into the device's bin (is_perm: deletes them), get_recycle_file_list
//   lists it (dtime = when deleted, isDelete), restoreRecycle puts entries back, deleteRecycleFileList and
//   clearRecycle remove them for good. Each of these answers a task (taskId, status 2 = done,
//   cur/total progress) that queryRecycleProgress reports.
// - basic/file/search: the device's folder is searched for names containing search_key
//   (case-insensitive): under `path`, or the whole device with search_scope 1; search_type 0 any
//   file, 1 pictures, 2 videos, 3 documents, 4 music (the app's SearchFragment codes); offset/len
//   page the matches, sorted by path. Its path is not in the source; the app's TaskCoroutine names it.
// Errors: 10006 no such file or folder, 10218 the name exists already (the app's own texts for both).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** Adds the file screens' endpoints. */
fun StandInServer.addFilesRoutes() {
    route("/gateway/api/v1/basic/file/search") { c -> search(c) }
    route("/gateway/api/v1/basic/file/get_list") { c -> list(c) }
    route("/gateway/api/v1/basic/file/mkdir") { c ->
        val dir = fileAt(deviceOfKid(c), need(c, "path"))
        if (dir.exists()) throw StandInServer.Failure(10218, "The name exists already")
        if (!dir.parentFile!!.isDirectory) throw StandInServer.Failure(10006, "No such folder")
        dir.mkdir()
        Unit
    }
    route("/gateway/api/v1/basic/file/rename") { c ->
        val d = deviceOfKid(c)
        val from = fileAt(d, need(c, "src_path"))
        val to = fileAt(d, need(c, "des_path"))
        if (!from.exists()) throw StandInServer.Failure(10006, "No such file")
        if (to.exists()) throw StandInServer.Failure(10218, "The name exists already")
        if (!from.renameTo(to)) throw StandInServer.Failure(10006, "No such folder")
        Unit
    }
    route("/ota/v1/device/deleteFileList") { c ->
        val d = deviceOfKid(c)
        val files = paths(c).map { fileAt(d, it) }
        if (files.any { !it.exists() }) throw StandInServer.Failure(10006, "No such file")
        val bin = bin(d)
        // is_perm: deleted for good, not kept in the bin.
        if (c.body.optBoolean("is_perm", false)) task(d, files.size) { files.forEach { it.deleteRecursively() } }
        else task(d, files.size) { files.forEach { f -> bin.entries.add(RecycleEntry(devicePath(d, f), f.isDirectory, moveAway(d, f), System.currentTimeMillis() / 1000)) } }
    }
    route("/gateway/api/v1/basic/file/get_recycle_file_list") { c ->
        val d = deviceOfKid(c)
        val entries = bin(d).entries.sortedByDescending { it.dtime }
        val offset = c.body.optInt("offset", 0)
        val len = c.body.optInt("len", 1000)
        val page = JSONArray()
        entries.drop(offset).take(len).forEach { page.put(entry(File(it.path).name, it.path, it.stored, it.dir).put("dtime", it.dtime).put("isDelete", true)) }
        JSONObject().put("count", page.length()).put("total_count", entries.size).put("file_list", page)
    }
    route("/ota/v1/device/restoreRecycle") { c ->
        val d = deviceOfKid(c)
        val chosen = binEntries(d, paths(c))
        if (chosen.any { fileAt(d, it.path).exists() }) throw StandInServer.Failure(10218, "The name exists already")
        task(d, chosen.size) {
            chosen.forEach { e -> fileAt(d, e.path).parentFile!!.mkdirs(); e.stored.renameTo(fileAt(d, e.path)); bin(d).entries.remove(e) }
        }
    }
    route("/ota/v1/device/deleteRecycleFileList") { c ->
        val d = deviceOfKid(c)
        val chosen = binEntries(d, paths(c))
        task(d, chosen.size) { chosen.forEach { e -> e.stored.deleteRecursively(); bin(d).entries.remove(e) } }
    }
    route("/ota/v1/device/clearRecycle") { c ->
        val d = deviceOfKid(c)
        val all = bin(d).entries.toList()
        task(d, all.size) { all.forEach { e -> e.stored.deleteRecursively(); bin(d).entries.remove(e) } }
    }
    route("/ota/v1/device/queryRecycleProgress") { c ->
        val d = deviceOfKid(c)
        bin(d).tasks[need(c, "taskId")] ?: throw StandInServer.Failure(10006, "No such task")
    }
}

/** A deleted entry: where it stood, and where the bin keeps it. */
private class RecycleEntry(val path: String, val dir: Boolean, val stored: File, val dtime: Long)

private class RecycleBin {
    val entries: MutableList<RecycleEntry> = Collections.synchronizedList(ArrayList())
    val tasks = HashMap<String, JSONObject>()
}

private val bins = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, RecycleBin>())

private fun bin(d: StandInServer.Device) = bins.getOrPut(d) { RecycleBin() }

private fun need(c: StandInServer.Call, name: String): String =
    c.param(name)?.takeIf { it.isNotEmpty() } ?: throw StandInServer.Failure(10004, "$name is required")

private fun paths(c: StandInServer.Call): List<String> {
    val list = c.body.optJSONArray("paths") ?: throw StandInServer.Failure(10004, "paths is required")
    return (0 until list.length()).map { list.getString(it) }
}

/** The file a device path names, inside the device's folder. */
private fun fileAt(d: StandInServer.Device, path: String): File {
    val f = File(d.folder, path.trim('/'))
    if (!f.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10004, "Bad path")
    return f
}

private fun devicePath(d: StandInServer.Device, f: File) = "/" + f.relativeTo(d.folder).path.replace(File.separatorChar, '/')

/** Moves [f] out of the device's folder into the bin's store (beside it, so it lists nowhere). */
private fun moveAway(d: StandInServer.Device, f: File): File {
    val store = File(d.folder.parentFile, d.deviceId + ".recycle").apply { mkdirs() }
    val target = File(store, UUID.randomUUID().toString())
    if (!f.renameTo(target)) throw StandInServer.Failure(10006, "No such file")
    return target
}

private fun binEntries(d: StandInServer.Device, paths: List<String>): List<RecycleEntry> = paths.map { p ->
    bin(d).entries.firstOrNull { it.path == p } ?: throw StandInServer.Failure(10006, "No such file in the recycle bin")
}

/** Runs [work] at once and records it as a finished task of [total] entries. */
private fun task(d: StandInServer.Device, total: Int, work: () -> Unit): JSONObject {
    work()
    val id = UUID.randomUUID().toString()
    val result = JSONObject().put("taskId", id).put("status", 2).put("cur_progress", total).put("total_progress", total)
    synchronized(bin(d)) { bin(d).tasks[id] = result }
    return result
}

private fun entry(name: String, path: String, f: File, dir: Boolean): JSONObject {
    val ext = name.substringAfterLast('.', "").lowercase()
    return JSONObject()
        .put("name", name)
        .put("path", path)
        .put("size", if (dir) 0 else f.length())
        .put("mtime", f.lastModified() / 1000)
        .put("is_dir", if (dir) 1 else 0)
        .put("file_type", if (dir) 0 else EXTENSIONS.entries.firstOrNull { ext in it.value }?.let { FILE_TYPE[it.key] } ?: 0)
}

private fun StandInServer.list(c: StandInServer.Call): Any? {
    val d = deviceOfKid(c)
    val dir = fileAt(d, c.param("path").orEmpty())
    if (!dir.isDirectory) throw StandInServer.Failure(10006, "No such folder")
    val offset = c.body.optInt("offset", 0)
    val len = c.body.optInt("len", 1000)
    if (offset < 0 || len <= 0) throw StandInServer.Failure(10004, "Bad offset or len")
    val sort = c.body.optInt("sort_type", 1)
    val key: Comparator<File> = when (sort / 2) {
        1 -> compareBy { it.lastModified() }
        2 -> compareBy { if (it.isDirectory) 0L else it.length() }
        else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
    }
    val order = if (sort % 2 == 0) key else key.reversed()
    val all = dir.listFiles().orEmpty().filter { !it.name.startsWith(".") }
        .sortedWith(compareBy<File> { !it.isDirectory }.then(order))
    val page = JSONArray()
    all.drop(offset).take(len).forEach {
        val path = devicePath(d, it)
        val row = entry(it.name, path, it, it.isDirectory)
        // A file's public address: the device's download of it (addBackupRoutes serves it)
        if (!it.isDirectory) row.put("pubUrl", "$baseUrl/gateway/api/v1/file/download?deviceId=${d.deviceId}&path=" + URLEncoder.encode(path, "UTF-8"))
        page.put(row)
    }
    return JSONObject().put("count", page.length()).put("total_count", all.size).put("file_list", page)
}

private val EXTENSIONS = mapOf(
    1 to setOf("png", "jpeg", "jpg", "bmp", "gif", "heic", "webp", "tif", "tiff"),
    2 to setOf("mp4", "mkv", "mov", "avi", "3gp", "flv", "wmv", "m4v", "ts"),
    3 to setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"),
    4 to setOf("mp3", "aac", "m4a", "flac", "wav", "ogg", "wma", "ape"),
)

/** The app's FileModel.file_type of a search type: 1 video, 2 audio, 3 image, 4 document. */
private val FILE_TYPE = mapOf(1 to 3, 2 to 1, 3 to 4, 4 to 2)

private fun StandInServer.search(c: StandInServer.Call): Any? {
    val d = deviceOfKid(c)
    val key = c.param("search_key")?.trim().orEmpty()
    if (key.isEmpty()) throw StandInServer.Failure(10004, "search_key is required")
    val type = c.body.optInt("search_type", 0)
    val offset = c.body.optInt("offset", 0)
    val len = c.body.optInt("len", 1000)
    if (offset < 0 || len <= 0) throw StandInServer.Failure(10004, "Bad offset or len")
    val start = if (c.body.optInt("search_scope", 0) == 1) d.folder
    else File(d.folder, c.param("path").orEmpty().trim('/'))
    if (!start.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10004, "Bad path")
    if (!start.isDirectory) throw StandInServer.Failure(10006, "No such folder")
    val wanted = EXTENSIONS[type]
    val matches = start.walkTopDown()
        .filter { it != start && !it.name.startsWith(".") && it.name.contains(key, ignoreCase = true) }
        .filter { wanted == null || (it.isFile && it.extension.lowercase() in wanted) }
        .sortedBy { it.path }
        .toList()
    val list = JSONArray()
    for (f in matches.drop(offset).take(len)) {
        val at = f.name.indexOf(key, ignoreCase = true)
        val ext = f.extension.lowercase()
        list.put(
            JSONObject()
                .put("name", f.name)
                .put("path", "/" + f.relativeTo(d.folder).path.replace(File.separatorChar, '/'))
                .put("size", if (f.isFile) f.length() else 0)
                .put("mtime", f.lastModified() / 1000)
                .put("is_dir", if (f.isDirectory) 1 else 0)
                .put("file_type", EXTENSIONS.entries.firstOrNull { ext in it.value }?.let { FILE_TYPE[it.key] } ?: 0)
                .put("text_type", 0)
                .put("highlight_name", f.name.substring(0, at) + "[" + f.name.substring(at, at + key.length) + "]" + f.name.substring(at + key.length))
        )
    }
    return JSONObject().put("count", matches.size).put("high_light_character", "[]").put("file_list", list)
}
