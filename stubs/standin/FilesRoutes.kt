// Stand-in for the device's file search (the file screens' search page). Its path is not in the
// app's source; the app's TaskCoroutine names it (/gateway/api/v1/basic/file/search). The device's
// folder is searched for names containing search_key (case-insensitive): under `path`, or the
// whole device with search_scope 1; search_type 0 any file, 1 pictures, 2 videos, 3 documents,
// 4 music (the app's SearchFragment codes); offset/len page the matches, sorted by path.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** Adds the file-screen endpoints whose paths the app's source does not hold. */
fun StandInServer.addFilesRoutes() {
    route("/gateway/api/v1/basic/file/search") { c -> search(c) }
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
