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
// - /aircloud<path>: the file's bytes (the app's direct download of a file it opens).
// - basic/task/add_task: a move (type 1) or copy (type 2) of fileList into the folder desPath, run at once;
//   strategy 2 keeps both where a name is taken (the newcomer gets " (n)" before its extension), any other
//   strategy refuses a taken name. A folder can't go into itself.
// - shares (share/api/v2/createShare, basic/file/get_share, share/api/v2/deleteShare): a share of device
//   paths, with a key, a link (/s/<key>), a 6-digit password when asked for, and its validity (the share
//   dialog's expire: 0 for good, 1 seven days), kept and listed in seconds as the rows read it (expire, 0 =
//   for good); get_share lists them newest first with status 1 valid / 2 expired.
// - the user's tags (tags/get grouped by first letter, tags/add), a file's tags (basic/file/get_file_attr,
//   files/add_tags to paths, files/file/delete_tags from one path),
//   favourites (favorite_files/add, /delete, /get; get_list marks them is_favorites).
// - the folder filter (condition/getFilterDir, saveFilterDir through the proxy): the folders kept for each kind,
//   whose files the condition list of that kind leaves out.
// Errors: 10006 no such file or folder, 10218 the name exists already (the app's own texts for both),
// 30017 get_list of a folder on an external disk that was mounted and has left (HomeRoutes' external disks).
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
    route("/gateway/api/v1/basic/file/get_condition_list") { c -> conditionList(c, deviceOfKid(c)) }
    proxyRoute("/aircloud/v1/condition/getConditionList") { c, d -> conditionList(c, d) }
    // The folder filter's folders of a kind (type), each marked whether it still stands on the device; saving replaces them.
    proxyRoute("/aircloud/v1/condition/getFilterDir") { c, d ->
        JSONObject().put("filter_dir_list", JSONArray(marks(d).filterDirs[c.body.optInt("type")].orEmpty().map {
            JSONObject().put("path", it).put("is_exist", fileAt(d, it).isDirectory)
        }))
    }
    proxyRoute("/aircloud/v1/condition/saveFilterDir") { c, d ->
        val paths = c.strings("path")
        if (paths.any { !fileAt(d, it).isDirectory }) throw StandInServer.Failure(10006, "No such folder")
        marks(d).filterDirs[c.body.optInt("type")] = paths
        Unit
    }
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
    route("/gateway/api/v1/basic/task/add_task") { c -> addTask(c) }
    // A file's bytes at /aircloud<path> (the app's download of a file it opens, the device reached directly: no kid, the one device)
    route("/aircloud/") { c ->
        val f = fileAt(devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device", 404), c.exchange.requestURI.path.removePrefix("/aircloud"))
        if (!f.isFile) throw StandInServer.Failure(10006, "No such file", 404)
        StandInServer.Bytes(f.readBytes())
    }
    addShareRoutes()
    addTagRoutes()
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
    return JSONObject()
        .put("name", name)
        .put("path", path)
        .put("size", if (dir) 0 else f.length())
        .put("mtime", f.lastModified() / 1000)
        .put("is_dir", if (dir) 1 else 0)
        .put("file_type", if (dir) 0 else fileTypeOf(name))
}

private fun StandInServer.list(c: StandInServer.Call): Any? {
    val d = deviceOfKid(c)
    if (externalDiskLeft(d, c.param("path").orEmpty())) throw StandInServer.Failure(30017, "The external disk is lost")
    val dir = fileAt(d, c.param("path").orEmpty())
    if (!dir.isDirectory) throw StandInServer.Failure(10006, "No such folder")
    return filePage(c, d, dir.listFiles().orEmpty().filter { !it.name.startsWith(".") }
        .sortedWith(compareBy<File> { !it.isDirectory }.then(order(c.body.optInt("sort_type", 1)))))
}

/** The body's page (offset, len) of [all], as the device lists files. */
private fun StandInServer.filePage(c: StandInServer.Call, d: StandInServer.Device, all: List<File>): JSONObject {
    val offset = c.body.optInt("offset", 0)
    val len = c.body.optInt("len", 1000)
    if (offset < 0 || len <= 0) throw StandInServer.Failure(10004, "Bad offset or len")
    val page = JSONArray()
    all.drop(offset).take(len).forEach {
        val path = devicePath(d, it)
        val row = entry(it.name, path, it, it.isDirectory).put("is_favorites", if (path in marks(d).favorites) 1 else 0)
        // A file's public address: the device's download of it (addBackupRoutes serves it)
        if (!it.isDirectory) row.put("pubUrl", "$baseUrl/gateway/api/v1/file/download?deviceId=${d.deviceId}&path=" + URLEncoder.encode(path, "UTF-8"))
        page.put(row)
    }
    return JSONObject().put("count", page.length()).put("total_count", all.size).put("file_list", page)
}

/** The app's sort_type: by name (0, 1), time (2, 3) or size (4, 5), an odd one downwards. */
private fun order(sort: Int): Comparator<File> {
    val key: Comparator<File> = when (sort / 2) {
        1 -> compareBy { it.lastModified() }
        2 -> compareBy { if (it.isDirectory) 0L else it.length() }
        else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
    }
    return if (sort % 2 == 0) key else key.reversed()
}

/**
 * The device's files of one kind (the body's type, numbered as the search's), in all its folders but those the
 * folder filter keeps for that kind, by sort_type.
 */
private fun StandInServer.conditionList(c: StandInServer.Call, d: StandInServer.Device): Any? {
    val wanted = EXTENSIONS[c.body.optInt("type")] ?: throw StandInServer.Failure(10004, "Bad type")
    val filtered = marks(d).filterDirs[FILTER_TYPE[c.body.optInt("type")]].orEmpty().map { it.trimEnd('/') + "/" }
    return filePage(c, d, d.folder.walkTopDown().onEnter { it == d.folder || !it.name.startsWith(".") }
        .filter { it.isFile && !it.name.startsWith(".") && it.extension.lowercase() in wanted }
        .filter { f -> filtered.none { devicePath(d, f).startsWith(it) } }
        .sortedWith(order(c.body.optInt("sort_type", 1))).toList())
}

private val EXTENSIONS = mapOf(
    1 to setOf("png", "jpeg", "jpg", "bmp", "gif", "heic", "webp", "tif", "tiff"),
    2 to setOf("mp4", "mkv", "mov", "avi", "3gp", "flv", "wmv", "m4v", "ts"),
    3 to setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"),
    4 to setOf("mp3", "aac", "m4a", "flac", "wav", "ogg", "wma", "ape"),
)

/** The app's FileModel.file_type of a search type: 1 video, 2 audio, 3 image, 4 document. */
private val FILE_TYPE = mapOf(1 to 3, 2 to 1, 3 to 4, 4 to 2)

/** The folder filter's kind (Marks.filterDirs) of a search type: pictures 2, videos 1, documents 8, music 4. */
private val FILTER_TYPE = mapOf(1 to 2, 2 to 1, 3 to 8, 4 to 4)

/** A file's FileModel.file_type, from its name's extension (0 for a kind the app has no viewer for). */
fun fileTypeOf(name: String): Int =
    EXTENSIONS.entries.firstOrNull { name.substringAfterLast('.', "").lowercase() in it.value }?.let { FILE_TYPE[it.key] } ?: 0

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
        list.put(
            JSONObject()
                .put("name", f.name)
                .put("path", "/" + f.relativeTo(d.folder).path.replace(File.separatorChar, '/'))
                .put("size", if (f.isFile) f.length() else 0)
                .put("mtime", f.lastModified() / 1000)
                .put("is_dir", if (f.isDirectory) 1 else 0)
                .put("file_type", fileTypeOf(f.name))
                .put("is_favorites", if (devicePath(d, f) in marks(d).favorites) 1 else 0)
                .put("text_type", 0)
                .put("highlight_name", f.name.substring(0, at) + "[" + f.name.substring(at, at + key.length) + "]" + f.name.substring(at + key.length))
        )
    }
    return JSONObject().put("count", matches.size).put("high_light_character", "[]").put("file_list", list)
}

/** The move/copy task of the destination picker (and the sheets that move into a folder). */
private fun StandInServer.addTask(c: StandInServer.Call): Any? {
    val d = deviceOfKid(c)
    val list = c.body.optJSONArray("fileList") ?: throw StandInServer.Failure(10004, "fileList is required")
    val type = c.body.optInt("type", 0)
    if (type != 1 && type != 2) throw StandInServer.Failure(10004, "type is not supported")
    val dir = fileAt(d, need(c, "desPath"))
    if (!dir.isDirectory) throw StandInServer.Failure(10006, "No such folder")
    val files = (0 until list.length()).map { fileAt(d, list.getString(it)) }
    if (files.any { !it.exists() }) throw StandInServer.Failure(10006, "No such file")
    if (files.any { dir.canonicalPath == it.canonicalPath || dir.canonicalPath.startsWith(it.canonicalPath + File.separator) }) {
        throw StandInServer.Failure(10004, "A folder can't go into itself")
    }
    val keepBoth = c.body.optInt("strategy", 0) == 2
    val targets = files.map { f ->
        // A file moved into its own folder stays; one copied there is a second file.
        val taken = { t: File -> t.exists() && (type == 2 || t.canonicalPath != f.canonicalPath) }
        var target = File(dir, f.name)
        var n = 1
        while (taken(target) && keepBoth) {
            target = File(dir, if (f.extension.isEmpty() || f.isDirectory) "${f.name} (${n++})" else "${f.nameWithoutExtension} (${n++}).${f.extension}")
        }
        if (taken(target)) throw StandInServer.Failure(10218, "The name exists already")
        target
    }
    files.zip(targets).forEach { (f, target) ->
        if (type == 2) f.copyRecursively(target)
        else if (target.canonicalPath != f.canonicalPath && !f.renameTo(target)) throw StandInServer.Failure(10006, "No such folder")
    }
    return Unit
}

/** What a device keeps of its files beside the files: its shares, tags and favourites. */
private class Marks {
    val shares: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
    /** Tag name to the time it was made (seconds). */
    val tags: MutableMap<String, Long> = Collections.synchronizedMap(LinkedHashMap())
    /** Device path to its tags. */
    val fileTags: MutableMap<String, MutableSet<String>> = Collections.synchronizedMap(HashMap())
    val favorites: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    /** The folder filter's folders of each file kind (the app's TYPE: 1 videos, 2 pictures, 4 music, 8 documents). */
    val filterDirs: MutableMap<Int, List<String>> = Collections.synchronizedMap(HashMap())
}

private val marks = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, Marks>())

private fun marks(d: StandInServer.Device) = marks.getOrPut(d) { Marks() }

private fun StandInServer.Call.strings(name: String): List<String> {
    val list = body.optJSONArray(name) ?: throw StandInServer.Failure(10004, "$name is required")
    return (0 until list.length()).map { list.getString(it) }
}

/** Shares are the cloud's: the access token's account must be bound to the device the kid names. */
private fun StandInServer.shareOwner(c: StandInServer.Call): StandInServer.Device {
    val d = deviceOfKid(c)
    if (!d.cloudUsers.containsKey(user(c).userId)) throw StandInServer.Failure(10001, "Device is not bound")
    return d
}

private fun StandInServer.addShareRoutes() {
    route("/share/api/v2/createShare") { c ->
        val d = shareOwner(c)
        val paths = c.strings("files")
        if (paths.isEmpty() || paths.any { !fileAt(d, it).exists() }) throw StandInServer.Failure(10006, "No such file")
        val expire = when (c.body.optInt("expire", 0)) { 0 -> 0; 1 -> 7 * 86400; else -> throw StandInServer.Failure(10004, "expire is not supported") }
        val key = UUID.randomUUID().toString().replace("-", "").take(12)
        val password = if (c.body.optInt("hasPassword", 0) == 1) (100000 + (key.hashCode() and 0x7fffffff) % 900000).toString() else ""
        val share = JSONObject().put("url", "/s/$key").put("name", c.param("shareName") ?: File(paths[0]).name).put("share_key", key)
            .put("file_count", paths.size).put("create_time", System.currentTimeMillis() / 1000).put("expire", expire)
            .put("have_pwd", if (password.isEmpty()) 0 else 1).put("password", password).put("files", JSONArray(paths))
        marks(d).shares.add(share)
        share.put("status", 1)
    }
    route("/gateway/api/v1/basic/file/get_share") { c ->
        val d = shareOwner(c)
        val now = System.currentTimeMillis() / 1000
        val all = marks(d).shares.toList().sortedByDescending { it.getLong("create_time") }.map { s ->
            val seconds = s.getInt("expire")
            JSONObject(s.toString()).put("status", if (seconds == 0 || now < s.getLong("create_time") + seconds) 1 else 2)
        }
        val offset = c.body.optInt("offset", 0)
        JSONObject().put("total_count", all.size).put("share_list", JSONArray(all.drop(offset).take(c.body.optInt("len", 1000))))
    }
    route("/share/api/v2/deleteShare") { c ->
        val shares = marks(shareOwner(c)).shares
        val keys = c.strings("shareKeys")
        if (keys.isEmpty() || keys.any { k -> shares.none { it.getString("share_key") == k } }) throw StandInServer.Failure(10006, "No such share")
        shares.removeAll { it.getString("share_key") in keys }
        Unit
    }
}

private fun StandInServer.addTagRoutes() {
    route("/gateway/api/v1/device/users/user/tags/get") { c ->
        val m = marks(deviceOfKid(c))
        val groups = m.tags.keys.toList().sortedWith(String.CASE_INSENSITIVE_ORDER).groupBy {
            val first = it.first().uppercaseChar()
            if (first in 'A'..'Z') first.toString() else "#"
        }
        val list = JSONArray(groups.map { (letter, names) ->
            JSONObject().put("letter", letter).put("tags", JSONArray(names.map { n ->
                JSONObject().put("tag_name", n).put("use_time", m.tags[n]).put("tag_file_amount", m.fileTags.values.count { n in it })
            }))
        })
        JSONObject().put("total_tag_amount", m.tags.size).put("tag_list", list)
    }
    route("/gateway/api/device/v1/users/user/tags/add") { c ->
        val tags = marks(deviceOfKid(c)).tags
        val name = need(c, "tag_name").trim()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "tag_name is required")
        if (tags.containsKey(name)) throw StandInServer.Failure(10218, "The name exists already")
        tags[name] = System.currentTimeMillis() / 1000
        Unit
    }
    route("/gateway/api/v1/basic/file/get_file_attr") { c ->
        val d = deviceOfKid(c)
        val path = need(c, "path")
        if (!fileAt(d, path).exists()) throw StandInServer.Failure(10006, "No such file")
        JSONObject().put("tag_list", JSONArray(marks(d).fileTags[path].orEmpty().sorted())).put("advanced", 0)
    }
    // Tags given to files (the tag page's Save): each tag must be one of the user's
    route("/gateway/api/device/v1/users/user/files/add_tags") { c ->
        val m = marks(deviceOfKid(c))
        val paths = c.strings("path_list")
        val tags = c.strings("tag_list")
        if (paths.isEmpty() || paths.any { !fileAt(deviceOfKid(c), it).exists() }) throw StandInServer.Failure(10006, "No such file")
        if (tags.any { !m.tags.containsKey(it) }) throw StandInServer.Failure(10006, "No such tag")
        paths.forEach { m.fileTags.getOrPut(it) { Collections.synchronizedSet(LinkedHashSet()) }.addAll(tags) }
        Unit
    }
    route("/gateway/api/device/v1/users/user/files/file/delete_tags") { c ->
        marks(deviceOfKid(c)).fileTags[need(c, "path")]?.removeAll(c.strings("tag_list").toSet())
        Unit
    }
    route("/gateway/api/device/v1/users/user/favorite_files/add") { c ->
        val d = deviceOfKid(c)
        val paths = c.strings("file_list")
        if (paths.isEmpty() || paths.any { !fileAt(d, it).exists() }) throw StandInServer.Failure(10006, "No such file")
        marks(d).favorites.addAll(paths)
        Unit
    }
    route("/gateway/api/device/v1/users/user/favorite_files/delete") { c ->
        marks(deviceOfKid(c)).favorites.removeAll(c.strings("file_list").toSet())
        Unit
    }
    route("/gateway/api/device/v1/users/user/favorite_files/get") { c ->
        val d = deviceOfKid(c)
        val all = marks(d).favorites.toList().map { fileAt(d, it) }.filter { it.exists() }
        val page = JSONArray(all.drop(c.body.optInt("offset", 0)).take(c.body.optInt("len", 1000)).map {
            entry(it.name, devicePath(d, it), it, it.isDirectory).put("is_favorites", 1)
        })
        JSONObject().put("count", page.length()).put("total_count", all.size).put("file_list", page)
    }
}
