// Stand-in for the device's album endpoints: the gallery (the images and videos in the device's
// folder, by the day they were last modified, and the top-level folders that hold them), scanning
// and removing gallery folders, the files' download URLs; and the calls whose paths the source does
// not name (chosen in the style of the other /aircloud/v1/photoAlbum calls): the album search
// page's history and smart-search switch, and a person's details and name. The photo albums are
// the user's: each a name, the device files put in it and the cover chosen among them. Each
// device keeps its search history, smart-search switch, removed folders and albums here; persons
// are what face recognition found: this stand-in device runs none, so it knows only the persons
// a test says it found (addPerson), and refuses any other person id as a device with no such
// person would. In the same way its smart categories (with each one's details and photos), tags,
// favourites and AI models are what a test or the start gave it (addCategory, addTag, addFavorite,
// addAiModel; a model installs at once, and a scan of its unrecognized photos ends once listed), persons merge, and each answer is
// computed from them; the face recognition settings (face/getSetting, face/updateSetting) and the
// folders added to the gallery (gallery/addDir) are kept per device. Files leave albums, persons
// and tags, and persons, categories and tags take a cover, among their own files, by the ids the lists carry.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

private class AlbumSearchState {
    val history = mutableListOf<JSONObject>()
    var smartSearch = false
    /** Top-level folders removed from the gallery (by path, "/name"). */
    val removedDirs = mutableSetOf<String>()
    /** Gallery settings: thumbnails as taken (1) or square (2), and the default upload folder. */
    var display = 1
    var defaultPath = ""
    /** The user's albums (the photoAlbum calls), by id: each a name and the device paths put in it. */
    val albums = linkedMapOf<Int, PhotoAlbum>()
    var nextAlbumId = 1
    /** The persons face recognition found, by id: a name (empty until the user gives one) and their photos. */
    val persons = linkedMapOf<Int, Person>()
    var nextPersonId = 1
    /** Smart categories by group ("mainName": its title and its categories), tags by id, favourite paths. */
    val categories = linkedMapOf<String, Pair<String, MutableList<Labelled>>>()
    val tags = linkedMapOf<Int, Labelled>()
    var nextLabelId = 1
    val favorites = mutableListOf<String>()
    /** The AI models the device offers, in the order given. */
    val models = mutableListOf<AiModel>()
    /** Face recognition: the similarity score, the clustering eps and the samples a person needs. */
    var faceScore = 0.65
    var faceEps = 0.45
    var faceSamples = 5
    /** Folders below the top level added to the gallery (gallery/addDir). */
    val addedDirs = mutableSetOf<String>()
    /** The ids the device gave photos (by path: photoId) and faces (by "personId path": faceId), from the first listing on. */
    val ids = linkedMapOf<String, Int>()
}

/** A smart category or a tag: its id, name and the device files in it. */
private class Labelled(val id: Int, val name: String, var paths: List<String>) {
    /** The cover the user chose among its photos ("" for the first). */
    var cover = ""
}

/** An AI model the device offers: its key, title, the name of what it recognizes (category, which an installed model goes by), installed or not, its recognition on or off, and the actions it has. */
class AiModel(val name: String, val title: String, val category: String, var installed: Boolean, var enabled: Boolean, val actions: List<String>, var update: Boolean = false) {
    /** A scan of the unrecognized photos is running (it ends once a task listing has shown it). */
    var scanning = false
    /** The scans of its unrecognized photos started. */
    var scans = 0
}

private class Person(val id: Int, var name: String, var paths: List<String>) {
    var cover = ""
    var hidden = false
    var pinnedAt = 0L
}

private fun personJson(p: Person) = (p.cover.takeIf { it in p.paths } ?: p.paths.firstOrNull() ?: "").let { cover ->
    JSONObject().put("id", p.id).put("name", p.name).put("samples", p.paths.size).put("pinnedAt", p.pinnedAt).put("postPath", cover).put("coverUrl", cover)
}

/** The request's files ("path": device paths) leaving an album or tag of [owned] files; each must be one of them. */
private fun ownPaths(c: StandInServer.Call, owned: Collection<String>, what: String): List<String> {
    val paths = c.body.optJSONArray("path") ?: throw StandInServer.Failure(10004, "path is required")
    val gone = (0 until paths.length()).map { paths.optString(it) }
    if (gone.isEmpty() || gone.any { it !in owned }) throw StandInServer.Failure(10006, "Not in the $what: $gone")
    return gone
}

private class PhotoAlbum(val id: Int, var name: String, val createDate: Long, val paths: MutableList<String> = mutableListOf()) {
    var cover = ""
}

private val searchStates = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, AlbumSearchState>())

private fun StandInServer.searchState(c: StandInServer.Call) =
    deviceOfKid(c).let { d -> searchStates.getOrPut(d) { AlbumSearchState() } }

private val imageTypes = setOf("jpg", "jpeg", "png", "gif", "webp", "heic", "bmp")
private val videoTypes = setOf("mp4", "mov", "mkv", "avi", "3gp", "webm")

/** 1 image, 2 video, 0 neither (the album's fileType). */
private fun mediaType(f: File) = when (f.extension.lowercase()) {
    in imageTypes -> 1
    in videoTypes -> 2
    else -> 0
}

private fun devicePath(d: StandInServer.Device, f: File) = "/" + f.relativeTo(d.folder).invariantSeparatorsPath

/** The id [d] gives [key] (a photo's path, or "personId path" for a face), the same from its first listing on. */
private fun idOf(d: StandInServer.Device, key: String) =
    searchStates.getOrPut(d) { AlbumSearchState() }.ids.let { ids -> synchronized(ids) { ids.getOrPut(key) { ids.size + 1 } } }

/** The device's images and videos outside hidden folders and the removed gallery folders. */
private fun galleryFiles(d: StandInServer.Device, removed: Set<String>): List<File> =
    d.folder.walkTopDown().onEnter { it == d.folder || (!it.name.startsWith(".") && devicePath(d, it) !in removed) }
        .filter { it.isFile && mediaType(it) != 0 }.toList()

private fun fileJson(d: StandInServer.Device, f: File) = JSONObject().put("name", f.name).put("path", devicePath(d, f))
    .put("size", f.length()).put("fileType", mediaType(f)).put("modifyDate", f.lastModified() / 1000)
    .put("shootingDate", f.lastModified() / 1000).put("photoId", idOf(d, devicePath(d, f)))

private fun StandInServer.Call.int(name: String, default: Int) = body.optInt(name, default)

/** [items] by the call's sortField (1 [latest], 2 [name], 3 [count]), descending for sortType 1. */
private fun <T> StandInServer.Call.sorted(items: Collection<T>, latest: (T) -> Comparable<*>, name: (T) -> String, count: (T) -> Int) =
    items.sortedWith(when (int("sortField", 1)) { 2 -> compareBy(name); 3 -> compareBy(count); else -> compareBy(latest) })
        .let { if (int("sortType", 1) == 1) it.reversed() else it }

/**
 * The page asked for (from 0): the one between prevCursor and nextCursor. The list pages send
 * (index - 1 but at least 0, index + 1) with the first index 0, the single-page loads (0, 1): both
 * the first page.
 */
private fun StandInServer.Call.page() = (int("nextCursor", 1) - 1).coerceAtLeast(0)

/** The album's files that are still on the device. */
private fun albumFiles(d: StandInServer.Device, a: PhotoAlbum) =
    a.paths.map { File(d.folder, it.trimStart('/')) }.filter { it.isFile && mediaType(it) != 0 }

private fun albumJson(d: StandInServer.Device, a: PhotoAlbum): JSONObject {
    val files = albumFiles(d, a)
    return JSONObject().put("id", a.id).put("name", a.name).put("createDate", a.createDate)
        .put("imageCount", files.count { mediaType(it) == 1 }).put("videoCount", files.count { mediaType(it) == 2 })
        .put("coverUrl", a.cover.takeIf { c -> files.any { devicePath(d, it) == c } } ?: files.firstOrNull()?.let { devicePath(d, it) } ?: "")
}

private fun AlbumSearchState.album(c: StandInServer.Call, key: String = "albumId"): PhotoAlbum {
    // albumId comes as a number, or as a one-element list on the remove calls
    val id = c.body.optJSONArray(key)?.optInt(0, -1) ?: c.body.optInt(key, -1)
    return albums[id] ?: throw StandInServer.Failure(10404, "No such album: $id")
}

/**
 * A page of [files] grouped by the day they were taken (last modified): fileType 1 images, 2
 * videos, 0 both; sortType 1 newest first.
 */
private fun filePage(c: StandInServer.Call, d: StandInServer.Device, files: List<File>): JSONObject {
    val type = c.int("fileType", 0)
    val newestFirst = c.int("sortType", 1) == 1
    val size = c.int("pageSize", 1000).coerceAtLeast(1)
    val page = c.page()
    val shown = files.filter { type == 0 || mediaType(it) == type }
        .sortedBy { it.lastModified() }.let { if (newestFirst) it.reversed() else it }
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val groups = JSONObject()
    shown.drop(page * size).take(size).forEach { f ->
        val key = day.format(Date(f.lastModified()))
        (groups.optJSONArray(key) ?: JSONArray().also { groups.put(key, it) }).put(fileJson(d, f))
    }
    return JSONObject().put("prevCursor", c.int("prevCursor", 0)).put("nextCursor", page + 2).put("pageSize", size)
        .put("hasPrev", page > 0).put("hasNext", (page + 1) * size < shown.size).put("list", groups)
}

/** The photo albums: list, create, rename, remove, one album's details and files, adding files. */
private fun StandInServer.addPhotoAlbumRoutes() {
    fun state(d: StandInServer.Device) = searchStates.getOrPut(d) { AlbumSearchState() }
    val list = { c: StandInServer.Call, d: StandInServer.Device ->
        // sortField: 1 creation date, 2 name, 3 number of photos and videos; sortType 1 descending
        val albums = c.sorted(state(d).albums.values, { it.createDate }, { it.name }, { albumFiles(d, it).size })
        val size = c.int("pageSize", 1000).coerceAtLeast(1)
        val page = c.page()
        JSONObject().put("prevCursor", c.int("prevCursor", 0)).put("nextCursor", page + 2).put("pageSize", size)
            .put("hasPrev", page > 0).put("hasNext", (page + 1) * size < albums.size)
            .put("list", JSONArray(albums.drop(page * size).take(size).map { albumJson(d, it) }))
    }
    val create = { c: StandInServer.Call, d: StandInServer.Device ->
        val name = c.body.optString("name").trim()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "name is required")
        val s = state(d)
        if (s.albums.values.any { it.name == name }) throw StandInServer.Failure(10409, "An album with this name exists")
        val a = PhotoAlbum(s.nextAlbumId++, name, System.currentTimeMillis() / 1000)
        s.albums[a.id] = a
        JSONObject().put("id", a.id)
    }
    val rename = { c: StandInServer.Call, d: StandInServer.Device ->
        val s = state(d)
        val a = s.album(c)
        val name = c.body.optString("name").trim()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "name is required")
        if (s.albums.values.any { it !== a && it.name == name }) throw StandInServer.Failure(10409, "An album with this name exists")
        a.name = name
        Unit
    }
    val remove = { c: StandInServer.Call, d: StandInServer.Device ->
        val s = state(d)
        s.albums.remove(s.album(c).id)
        Unit
    }
    val files = { c: StandInServer.Call, d: StandInServer.Device -> filePage(c, d, albumFiles(d, state(d).album(c))) }
    val addFiles = { c: StandInServer.Call, d: StandInServer.Device ->
        val s = state(d)
        val ids = c.body.optJSONArray("albumIds") ?: throw StandInServer.Failure(10004, "albumIds is required")
        val paths = c.body.optJSONArray("path") ?: throw StandInServer.Failure(10004, "path is required")
        val targets = (0 until ids.length()).map { i -> s.albums[ids.optInt(i)] ?: throw StandInServer.Failure(10404, "No such album: ${ids.opt(i)}") }
        // Paths, or the files themselves (the file list's selection: FileModel with its path)
        val added = (0 until paths.length()).map { paths.optJSONObject(it)?.optString("path") ?: paths.optString(it) }.filter { p ->
            val f = File(d.folder, p.trimStart('/'))
            f.isFile && mediaType(f) != 0 && f.canonicalPath.startsWith(d.folder.canonicalPath)
        }
        if (added.isEmpty()) throw StandInServer.Failure(10006, "No photo or video to add")
        targets.forEach { a -> added.forEach { p -> if (p !in a.paths) a.paths += p } }
        Unit
    }
    // The cover: one of the album's own files (setCover: kid, albumId, path)
    val setCover = { c: StandInServer.Call, d: StandInServer.Device ->
        val a = state(d).album(c)
        val path = c.body.optString("path")
        if (path !in a.paths) throw StandInServer.Failure(10006, "Not in the album: $path")
        a.cover = path
        Unit
    }
    // Files leave the album (removeFile: kid, albumId, path): each must be one of its own
    val removeFiles = { c: StandInServer.Call, d: StandInServer.Device ->
        val a = state(d).album(c)
        a.paths.removeAll(ownPaths(c, a.paths, "album"))
        Unit
    }
    proxyRoute("/aircloud/v1/photoAlbum/list", list)
    proxyRoute("/aircloud/v1/photoAlbum/create", create)
    for ((path, handler) in listOf("rename" to rename, "remove" to remove, "fileList" to files, "batchAddFile" to addFiles, "setCover" to setCover, "removeFile" to removeFiles)) {
        proxyRoute("/aircloud/v1/photoAlbum/$path", handler)
        route("/aircloud/v1/photoAlbum/$path") { c -> handler(c, deviceOfKid(c)) }
    }
    route("/aircloud/v1/photoAlbum/info") { c ->
        val d = deviceOfKid(c)
        albumJson(d, state(d).album(c, "id"))
    }
}

/** Adds the gallery, photo album, album search and person endpoints to this server. */
fun StandInServer.addAlbumRoutes() {
    addPhotoAlbumRoutes()
    proxyRoute("/aircloud/v1/photoAlbum/gallery/fileList") { c, d ->
        val removed = searchStates.getOrPut(d) { AlbumSearchState() }.removedDirs
        filePage(c, d, galleryFiles(d, removed))
    }
    proxyRoute("/aircloud/v1/photoAlbum/gallery/dir") { _, d ->
        val state = searchStates.getOrPut(d) { AlbumSearchState() }
        val removed = state.removedDirs
        val dirs = (d.folder.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }.orEmpty().toList() +
            state.addedDirs.map { File(d.folder, it.trimStart('/')) }.filter { it.isDirectory })
            .filter { devicePath(d, it) !in removed }.sortedBy { it.name }
        JSONArray(dirs.map { dir ->
            val media = dir.walkTopDown().filter { it.isFile }.map(::mediaType).toList()
            JSONObject().put("isDefault", dir.name == "DCIM").put("name", dir.name).put("path", devicePath(d, dir))
                .put("photoCount", media.count { it == 1 }).put("videoCount", media.count { it == 2 })
                .put("status", 0).put("mtime", dir.lastModified() / 1000)
        })
    }
    proxyRoute("/aircloud/v1/photoAlbum/gallery/setting") { _, d ->
        val st = searchStates.getOrPut(d) { AlbumSearchState() }
        JSONObject().put("display", st.display).put("saveType", 2).put("defaultPath", st.defaultPath)
    }
    proxyRoute("/aircloud/v1/photoAlbum/gallery/saveSetting") { c, d ->
        val st = searchStates.getOrPut(d) { AlbumSearchState() }
        val display = c.int("display", st.display)
        if (display != 1 && display != 2) throw StandInServer.Failure(10004, "display must be 1 or 2")
        val path = c.body.optString("defaultPath", st.defaultPath)
        if (path.isNotEmpty() && !File(d.folder, path.trimStart('/')).isDirectory) throw StandInServer.Failure(10006, "No such folder: $path")
        st.display = display
        st.defaultPath = path
        Unit
    }
    proxyRoute("/aircloud/v1/photoAlbum/gallery/scanDir") { c, d -> galleryDirs(c, d); Unit }
    // Folders back in the gallery (a removed one) or added to it (one below the top level)
    proxyRoute("/aircloud/v1/photoAlbum/gallery/addDir") { c, d ->
        val dirs = galleryDirs(c, d)
        val state = searchStates.getOrPut(d) { AlbumSearchState() }
        synchronized(state) {
            state.removedDirs.removeAll(dirs)
            state.addedDirs.addAll(dirs.filter { it.count { ch -> ch == '/' } > 1 })
        }
        Unit
    }
    proxyRoute("/aircloud/v1/photoAlbum/gallery/removeDir") { c, d ->
        val dirs = galleryDirs(c, d)
        val removed = searchStates.getOrPut(d) { AlbumSearchState() }.removedDirs
        synchronized(removed) { removed.addAll(dirs) }
        Unit
    }
    route("/gateway/api/v1/file/downloadUrls") { c ->
        val d = deviceOfKid(c)
        val paths = c.body.optJSONArray("paths") ?: throw StandInServer.Failure(10004, "paths is required")
        val map = JSONObject()
        for (i in 0 until paths.length()) {
            val path = paths.optString(i)
            val f = File(d.folder, path.trimStart('/'))
            if (path.isNotEmpty() && f.isFile && f.canonicalPath.startsWith(d.folder.canonicalPath)) {
                map.put(path, "/gateway/api/v1/file/download?deviceId=${d.deviceId}&path=" + URLEncoder.encode(path, "UTF-8"))
            }
        }
        JSONObject().put("pathMap", map)
    }
    route("/aircloud/v1/photoAlbum/search") { c ->
        val d = deviceOfKid(c)
        val keyword = c.param("keyword")?.trim().orEmpty()
        if (keyword.isEmpty()) throw StandInServer.Failure(10004, "keyword is required")
        val state = searchStates.getOrPut(d) { AlbumSearchState() }
        synchronized(state) {
            state.history.removeAll { it.optString("keyword") == keyword }
            val id = (state.history.maxOfOrNull { it.optInt("historyId") } ?: 0) + 1
            state.history.add(0, JSONObject().put("historyId", id).put("keyword", keyword))
        }
        // A file matches when its name holds the keyword (any case); newest first.
        val files = galleryFiles(d, state.removedDirs).filter { it.name.contains(keyword, ignoreCase = true) }
            .sortedByDescending { it.lastModified() }
        val limit = c.int("limit", files.size)
        JSONObject().put("total", files.size).put("highlightCharacter", keyword)
            .put("files", JSONArray(files.take(limit).map { fileJson(d, it) }))
    }
    route("/aircloud/v1/photoAlbum/search/history") { c ->
        val s = searchState(c)
        synchronized(s) { JSONObject().put("list", JSONArray(s.history)) }
    }
    route("/aircloud/v1/photoAlbum/search/history/clear") { c ->
        val s = searchState(c)
        synchronized(s) { s.history.clear() }
        Unit
    }
    route("/aircloud/v1/photoAlbum/search/history/delete") { c ->
        val s = searchState(c)
        val id = c.body.opt("historyId") as? Int ?: throw StandInServer.Failure(10004, "historyId is required")
        synchronized(s) { s.history.removeAll { it.optInt("historyId") == id } }
        Unit
    }
    route("/aircloud/v1/photoAlbum/search/smart/get") { c -> JSONObject().put("enable", searchState(c).smartSearch) }
    route("/aircloud/v1/photoAlbum/search/smart/set") { c ->
        val enable = c.body.opt("enable") as? Boolean ?: throw StandInServer.Failure(10004, "enable is required")
        searchState(c).smartSearch = enable
        Unit
    }
    route("/aircloud/v1/photoAlbum/person/list") { c ->
        // The shown persons (status 0) or the hidden ones (status 1) by the sort asked (latest found, name, photo count), the pinned ones first (latest pinned first)
        val persons = c.sorted(searchState(c).persons.values.filter { it.hidden == (c.int("status", 0) == 1) }, { it.id }, { it.name }, { it.paths.size }).sortedByDescending { it.pinnedAt }
        val size = c.int("pageSize", 1000).coerceAtLeast(1)
        val page = c.page()
        // Face recognition counts as on once it has found someone.
        JSONObject().put("prevCursor", c.int("prevCursor", 0)).put("nextCursor", page + 2).put("pageSize", size)
            .put("total", persons.size).put("all", persons.size).put("hasPrev", page > 0)
            .put("hasNext", (page + 1) * size < persons.size).put("enableFace", persons.isNotEmpty())
            .put("list", JSONArray(persons.drop(page * size).take(size).map(::personJson)))
    }
    // The smart categories by group, each with its categories' cover and photo count
    route("/aircloud/v1/photoAlbum/category/all") { c ->
        val d = deviceOfKid(c)
        val groups = searchStates.getOrPut(d) { AlbumSearchState() }.categories.map { (name, group) ->
            JSONObject().put("name", name).put("title", group.first).put("list", JSONArray(group.second.map { labelledJson(d, it) }))
        }
        JSONObject().put("groups", JSONArray(groups))
    }
    // A page of one group's categories ("mainName") by the sort asked (latest, name, photo count)
    route("/aircloud/v1/photoAlbum/category/subList") { c ->
        val d = deviceOfKid(c)
        val name = c.body.optString("mainName")
        val group = searchStates.getOrPut(d) { AlbumSearchState() }.categories[name] ?: throw StandInServer.Failure(10404, "No such category: $name")
        labelledPage(c, c.sorted(group.second, { it.id }, { it.name }, { labelledFiles(d, it).size }).map { labelledJson(d, it) })
            .put("all", group.second.size).put("enableFace", false)
    }
    // One smart category (categoryId): its details as the lists show it, and a page of its photos and videos still on the device, by day
    fun category(c: StandInServer.Call, d: StandInServer.Device): Labelled {
        val id = c.int("categoryId", -1)
        return searchStates.getOrPut(d) { AlbumSearchState() }.categories.values.flatMap { it.second }.firstOrNull { it.id == id }
            ?: throw StandInServer.Failure(10404, "No such category: $id")
    }
    val categoryDetail = { c: StandInServer.Call, d: StandInServer.Device -> labelledJson(d, category(c, d)) }
    val categoryFiles = { c: StandInServer.Call, d: StandInServer.Device -> filePage(c, d, labelledFiles(d, category(c, d))) }
    for ((path, handler) in listOf("category/detail" to categoryDetail, "category/fileList" to categoryFiles)) {
        route("/aircloud/v1/photoAlbum/$path") { c -> handler(c, deviceOfKid(c)) }
        proxyRoute("/aircloud/v1/photoAlbum/$path", handler)
    }
    // A page of the tags by sortField (1 latest, 2 name, 3 photo count), descending for sortType 1 (asked directly, or through the gateway proxy)
    val tagList = { c: StandInServer.Call, d: StandInServer.Device ->
        val tags = c.sorted(searchStates.getOrPut(d) { AlbumSearchState() }.tags.values, { it.id }, { it.name }, { labelledFiles(d, it).size })
        labelledPage(c, tags.map { tagJson(d, it) })
    }
    route("/aircloud/v1/photoAlbum/tagList") { c -> tagList(c, deviceOfKid(c)) }
    proxyRoute("/aircloud/v1/photoAlbum/tagList", tagList)
    // One tag (tagId): its details, and a page of its photos and videos still on the device, by day (asked directly, or through the gateway proxy)
    fun tag(c: StandInServer.Call, d: StandInServer.Device): Labelled {
        val id = c.int("tagId", -1)
        return searchStates.getOrPut(d) { AlbumSearchState() }.tags[id] ?: throw StandInServer.Failure(10404, "No such tag: $id")
    }
    val tagFiles = { c: StandInServer.Call, d: StandInServer.Device -> filePage(c, d, labelledFiles(d, tag(c, d))) }
    route("/aircloud/v1/photoAlbum/tagFileList") { c -> tagFiles(c, deviceOfKid(c)) }
    proxyRoute("/aircloud/v1/photoAlbum/tagFileList", tagFiles)
    route("/aircloud/v1/photoAlbum/tagDetail") { c -> deviceOfKid(c).let { d -> tagJson(d, tag(c, d)) } }
    // The favourite photos and videos still on the device, by day
    val favorites = { c: StandInServer.Call, d: StandInServer.Device ->
        val paths = searchStates.getOrPut(d) { AlbumSearchState() }.favorites
        filePage(c, d, paths.map { File(d.folder, it.trimStart('/')) }.filter { it.isFile && mediaType(it) != 0 })
    }
    route("/aircloud/v1/photoAlbum/favoriteList") { c -> favorites(c, deviceOfKid(c)) }
    proxyRoute("/aircloud/v1/photoAlbum/favoriteList", favorites)
    // The AI models the device offers
    route("/aircloud/v1/ai/model/list") { c ->
        val models = searchStates.getOrPut(deviceOfKid(c)) { AlbumSearchState() }.models
        JSONObject().put("list", JSONArray(models.map { m ->
            JSONObject().put("name", m.name).put("title", m.title).put("category", m.category).put("isInstall", m.installed)
                .put("isExist", m.installed).put("enable", m.enabled).put("isUpdate", m.installed && m.update).put("isScan", m.scanning)
                .put("actions", JSONArray(m.actions.map { JSONObject().put("key", it).put("title", it) }))
        }))
    }
    // One model (name): installed at once (this device has its files), upgraded, removed; its download cancelled (none runs),
    // its recognition switched (off whether installed or not), a scan of its unrecognized photos started, its recognitions reset
    fun model(c: StandInServer.Call, installed: Boolean? = true) = c.body.optString("name").let { n ->
        val m = searchState(c).models.firstOrNull { it.name == n } ?: throw StandInServer.Failure(10404, "No such model: $n")
        if (installed != null && m.installed != installed) throw StandInServer.Failure(10006, if (installed) "Not installed: $n" else "Installed already: $n")
        m
    }
    route("/aircloud/v1/ai/model/install") { c -> model(c, installed = false).installed = true; Unit }
    route("/aircloud/v1/ai/model/upgrade") { c ->
        val m = model(c)
        if (!m.update) throw StandInServer.Failure(10006, "No upgrade for ${m.name}")
        m.update = false
        Unit
    }
    route("/aircloud/v1/ai/model/uninstall") { c -> model(c).let { it.installed = false; it.enabled = false; it.scanning = false }; Unit }
    route("/aircloud/v1/ai/model/cancel") { c -> model(c, installed = false); Unit }
    route("/aircloud/v1/photoAlbum/model/enable") { c ->
        val enable = c.body.opt("enable") as? Boolean ?: throw StandInServer.Failure(10004, "enable is required")
        model(c, installed = if (enable) true else null).enabled = enable
        Unit
    }
    route("/aircloud/v1/photoAlbum/unrecognized/scan") { c ->
        val m = model(c)
        m.scanning = true
        m.scans++
        JSONObject().put("taskId", "scan-${m.name}")
    }
    route("/aircloud/v1/photoAlbum/recognized/reset") { c -> model(c); Unit }
    // The running scans (status 1), each with the gallery's photos; a scan listed once has ended
    route("/aircloud/v1/photoAlbum/model/runningTasks") { c ->
        val d = deviceOfKid(c)
        val total = galleryFiles(d, searchState(c).removedDirs).size
        val running = searchState(c).models.filter { it.scanning }.onEach { it.scanning = false }
        JSONObject().put("list", JSONArray(running.map { JSONObject().put("name", it.name).put("status", 1).put("total", total) }))
    }
    route("/aircloud/v1/photoAlbum/face/getSetting") { c ->
        val s = searchState(c)
        JSONObject().put("score", s.faceScore).put("eps", s.faceEps).put("samples", s.faceSamples)
    }
    // The ranges the settings screen allows
    route("/aircloud/v1/photoAlbum/face/updateSetting") { c ->
        val s = searchState(c)
        val score = c.body.optDouble("score", Double.NaN)
        val eps = c.body.optDouble("eps", Double.NaN)
        val samples = c.body.optInt("samples", -1)
        if (score !in 0.55..0.9 || eps !in 0.1..1.0 || samples !in 2..100) throw StandInServer.Failure(10004, "score, eps or samples out of range")
        s.faceScore = score
        s.faceEps = eps
        s.faceSamples = samples
        Unit
    }
    route("/aircloud/v1/photoAlbum/person/detail") { c ->
        val id = c.body.optInt("personId", -1)
        personJson(searchState(c).persons[id] ?: throw StandInServer.Failure(10404, "No such person: $id"))
    }
    // A page of a person's photos and videos still on the device, by day
    route("/aircloud/v1/photoAlbum/person/fileList") { c ->
        val d = deviceOfKid(c)
        val id = c.body.optInt("personId", -1)
        val person = searchState(c).persons[id] ?: throw StandInServer.Failure(10404, "No such person: $id")
        filePage(c, d, person.paths.map { File(d.folder, it.trimStart('/')) }.filter { it.isFile && mediaType(it) != 0 }).also { page ->
            // Each photo carries the person's face in it (faceId)
            val days = page.getJSONObject("list")
            days.keys().forEach { day -> days.getJSONArray(day).let { l -> (0 until l.length()).forEach { i -> l.getJSONObject(i).let { f -> f.put("faceId", idOf(d, "$id " + f.getString("path"))) } } } }
        }
    }
    // Hiding, pinning, removing persons: each id must be a person found here.
    for (path in listOf("hide", "pin", "remove")) {
        route("/aircloud/v1/photoAlbum/person/$path") { c ->
            val persons = searchState(c).persons
            val ids = c.body.optJSONArray("personIds") ?: throw StandInServer.Failure(10004, "personIds is required")
            val chosen = (0 until ids.length()).map { persons[ids.optInt(it, -1)] ?: throw StandInServer.Failure(10404, "No such person: ${ids.opt(it)}") }
            chosen.forEach { p ->
                when (path) {
                    "hide" -> p.hidden = c.body.optBoolean("hide", true)
                    "pin" -> p.pinnedAt = if (c.body.optBoolean("pin", true)) System.currentTimeMillis() / 1000 else 0
                    else -> persons.remove(p.id)
                }
            }
            Unit
        }
    }
    // The source persons' photos join the target person (named targetName when given), and the sources are gone
    route("/aircloud/v1/photoAlbum/person/merge") { c ->
        val persons = searchState(c).persons
        val target = persons[c.body.optInt("targetPersonId", -1)] ?: throw StandInServer.Failure(10404, "No such person: ${c.body.opt("targetPersonId")}")
        val ids = c.body.optJSONArray("sourcePersonIds") ?: throw StandInServer.Failure(10004, "sourcePersonIds is required")
        val sources = (0 until ids.length()).map { persons[ids.optInt(it, -1)] ?: throw StandInServer.Failure(10404, "No such person: ${ids.opt(it)}") }
        if (sources.isEmpty() || target in sources) throw StandInServer.Failure(10004, "sources must be other persons")
        sources.forEach { p -> target.paths = target.paths + (p.paths - target.paths.toSet()); persons.remove(p.id) }
        c.body.optString("targetName").trim().takeIf { it.isNotEmpty() && it != "null" }?.let { target.name = it }
        Unit
    }
    route("/aircloud/v1/photoAlbum/person/setName") { c ->
        val id = c.body.optInt("personId", -1)
        val person = searchState(c).persons[id] ?: throw StandInServer.Failure(10404, "No such person: $id")
        val name = c.body.optString("name").trim()
        if (name.isEmpty()) throw StandInServer.Failure(10004, "name is required")
        person.name = name
        Unit
    }
    // A person's faces (faceIds) leave the person, and a tag's files (path) the tag; each must be one of its own
    val removeFaces = { c: StandInServer.Call, d: StandInServer.Device ->
        val id = c.body.optInt("personId", -1)
        val person = searchStates.getOrPut(d) { AlbumSearchState() }.persons[id] ?: throw StandInServer.Failure(10404, "No such person: $id")
        val faces = c.body.optJSONArray("faceIds") ?: throw StandInServer.Failure(10004, "faceIds is required")
        val gone = (0 until faces.length()).map { i -> person.paths.firstOrNull { idOf(d, "$id $it") == faces.optInt(i) } ?: throw StandInServer.Failure(10404, "No such face: ${faces.opt(i)}") }
        person.paths = person.paths - gone.toSet()
        JSONObject().put("personId", id)
    }
    val removeTagFiles = { c: StandInServer.Call, d: StandInServer.Device ->
        val t = tag(c, d)
        t.paths = t.paths - ownPaths(c, t.paths, "tag").toSet()
        Unit
    }
    // The covers: a face of the person (faceId), a photo of the category (photoId), a file of the tag (path)
    val personPoster = { c: StandInServer.Call, d: StandInServer.Device ->
        val id = c.body.optInt("personId", -1)
        val person = searchStates.getOrPut(d) { AlbumSearchState() }.persons[id] ?: throw StandInServer.Failure(10404, "No such person: $id")
        val face = c.body.optInt("faceId", -1)
        person.cover = person.paths.firstOrNull { idOf(d, "$id $it") == face } ?: throw StandInServer.Failure(10404, "No such face: $face")
        JSONObject().put("postPath", person.cover).put("coverUrl", person.cover)
    }
    val categoryPoster = { c: StandInServer.Call, d: StandInServer.Device ->
        val l = category(c, d)
        val photo = c.body.optInt("photoId", -1)
        l.cover = l.paths.firstOrNull { idOf(d, it) == photo } ?: throw StandInServer.Failure(10404, "No such photo: $photo")
        JSONObject().put("postPath", l.cover).put("coverUrl", l.cover)
    }
    val tagCover = { c: StandInServer.Call, d: StandInServer.Device ->
        val t = tag(c, d)
        val path = c.body.optString("path")
        if (path !in t.paths) throw StandInServer.Failure(10006, "Not in the tag: $path")
        t.cover = path
        Unit
    }
    for ((path, handler) in listOf("photoAlbum/face/remove" to removeFaces, "tag/delFileTag" to removeTagFiles, "photoAlbum/person/setPoster" to personPoster,
        "photoAlbum/category/setPoster" to categoryPoster, "photoAlbum/setTagCover" to tagCover)) {
        route("/aircloud/v1/$path") { c -> handler(c, deviceOfKid(c)) }
        proxyRoute("/aircloud/v1/$path", handler)
    }
}

/** The request's gallery folders ("path": a list of device paths); each must be a folder of the device. */
private fun galleryDirs(c: StandInServer.Call, d: StandInServer.Device): List<String> {
    val list = c.body.optJSONArray("path") ?: throw StandInServer.Failure(10004, "path is required")
    return (0 until list.length()).map { i ->
        val path = list.optString(i)
        val f = File(d.folder, path.trimStart('/'))
        if (!f.isDirectory || !f.canonicalPath.startsWith(d.folder.canonicalPath)) throw StandInServer.Failure(10006, "No such folder: $path")
        devicePath(d, f)
    }
}

/** The photos and videos of [l] still on the device. */
private fun labelledFiles(d: StandInServer.Device, l: Labelled) =
    l.paths.map { File(d.folder, it.trimStart('/')) }.filter { it.isFile && mediaType(it) != 0 }

/** A tag as the lists show it: its cover (first photo) and photo count. */
private fun tagJson(d: StandInServer.Device, t: Labelled): JSONObject {
    val files = labelledFiles(d, t)
    return JSONObject().put("tagId", t.id).put("tagName", t.name).put("count", files.size).put("coverUrl", t.cover.takeIf { it in t.paths } ?: files.firstOrNull()?.let { devicePath(d, it) } ?: "")
}

/** A smart category as the lists show it: its cover (first photo) and photo count. */
private fun labelledJson(d: StandInServer.Device, l: Labelled): JSONObject {
    val files = labelledFiles(d, l)
    return JSONObject().put("id", l.id).put("name", l.name).put("samples", files.size)
        .put("postPath", l.cover.takeIf { it in l.paths } ?: files.firstOrNull()?.let { devicePath(d, it) } ?: "")
}

/** The page of [items] the call asks for, with the cursors and total. */
private fun labelledPage(c: StandInServer.Call, items: List<JSONObject>): JSONObject {
    val size = c.int("pageSize", 1000).coerceAtLeast(1)
    val page = c.page()
    return JSONObject().put("prevCursor", c.int("prevCursor", 0)).put("nextCursor", page + 2).put("pageSize", size)
        .put("total", items.size).put("hasPrev", page > 0).put("hasNext", (page + 1) * size < items.size)
        .put("list", JSONArray(items.drop(page * size).take(size)))
}

/** A smart category recognition made on [d] in [group] (titled [title]), holding [paths] (a test's starting state). */
fun StandInServer.addCategory(d: StandInServer.Device, group: String, title: String, name: String, vararg paths: String) {
    val s = searchStates.getOrPut(d) { AlbumSearchState() }
    s.categories.getOrPut(group) { title to mutableListOf() }.second += Labelled(s.nextLabelId++, name, paths.toList())
}

/** A tag on [d] given to [paths] (a test's starting state); its id. */
fun StandInServer.addTag(d: StandInServer.Device, name: String, vararg paths: String): Int {
    val s = searchStates.getOrPut(d) { AlbumSearchState() }
    return Labelled(s.nextLabelId++, name, paths.toList()).also { s.tags[it.id] = it }.id
}

/** The cover the user chose for the tag [id] on [d] ("" when none). */
fun StandInServer.tagCover(d: StandInServer.Device, id: Int): String = searchStates[d]?.tags?.get(id)?.cover.orEmpty()

/** Photos the user made favourites on [d] (a test's starting state). */
fun StandInServer.addFavorite(d: StandInServer.Device, vararg paths: String) {
    searchStates.getOrPut(d) { AlbumSearchState() }.favorites += paths
}

/** An AI model [d] offers (a test's starting state). */
fun StandInServer.addAiModel(d: StandInServer.Device, model: AiModel) {
    searchStates.getOrPut(d) { AlbumSearchState() }.models += model
}

/** [d]'s face recognition settings: score, eps and samples. */
fun StandInServer.faceSetting(d: StandInServer.Device): Triple<Double, Double, Int> =
    searchStates.getOrPut(d) { AlbumSearchState() }.let { Triple(it.faceScore, it.faceEps, it.faceSamples) }

/** An album the user made on [d] earlier, holding [paths] (a test's starting state); its id. */
fun StandInServer.addPhotoAlbum(d: StandInServer.Device, name: String, vararg paths: String): Int {
    val s = searchStates.getOrPut(d) { AlbumSearchState() }
    val a = PhotoAlbum(s.nextAlbumId++, name, System.currentTimeMillis() / 1000, paths.toMutableList())
    s.albums[a.id] = a
    return a.id
}

/** The folders taken out of [d]'s gallery (by path, "/name"): a test adds one as its starting state. */
fun StandInServer.removedGalleryDirs(d: StandInServer.Device): MutableSet<String> = searchStates.getOrPut(d) { AlbumSearchState() }.removedDirs

/** The names of [d]'s albums, in the order they were made. */
fun StandInServer.photoAlbumNames(d: StandInServer.Device): List<String> =
    searchStates[d]?.albums?.values?.map { it.name }.orEmpty()

/** The cover the album [name] on [d] was given ("" when none). */
fun StandInServer.photoAlbumCover(d: StandInServer.Device, name: String): String =
    searchStates[d]?.albums?.values?.first { it.name == name }?.cover.orEmpty()

/** The photos of the person [id] on [d]. */
/** Whether the AI model [name] on [d] is installed and its recognition on. */
fun StandInServer.aiModelState(d: StandInServer.Device, name: String): Pair<Boolean, Boolean> =
    searchStates[d]?.models?.first { it.name == name }.let { it!!.installed to it.enabled }

/** Switches the device's smart search on or off, as its own settings would. */
fun StandInServer.setSmartSearch(d: StandInServer.Device, on: Boolean) {
    searchStates.getOrPut(d) { AlbumSearchState() }.smartSearch = on
}

fun StandInServer.personPhotos(d: StandInServer.Device, id: Int): List<String> = searchStates[d]?.persons?.get(id)?.paths.orEmpty()

/** A person face recognition found on [d] in [paths], not named yet (a test's starting state); its id. */
fun StandInServer.addPerson(d: StandInServer.Device, vararg paths: String): Int {
    val s = searchStates.getOrPut(d) { AlbumSearchState() }
    val p = Person(s.nextPersonId++, "", paths.toList())
    s.persons[p.id] = p
    return p.id
}

/** The names of [d]'s persons (empty for one not named). */
fun StandInServer.personNames(d: StandInServer.Device): List<String> =
    searchStates[d]?.persons?.values?.map { it.name }.orEmpty()
