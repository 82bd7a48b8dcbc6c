// Stand-in for the device's video transcoding API (the video player's clarity switch, /aircloud/v1/media/video):
// m3u8Video tells what a video of the device's folder can be converted to, m3u8Start opens a session that
// converts it (here: copies the file into the session's folder, step by step, from the offset asked),
// m3u8Progress reports how far that copy is, m3u8List answers the session's playlist (one segment: the
// converted file, served by m3u8Segment), m3u8HB keeps a session alive and m3u8Stop ends it. Every call
// needs the device token (kid); an unknown session or file is refused. Paths chosen where the source has
// none: m3u8Segment (the playlist's segment address).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** What the transcoding stand-in holds: its open sessions, by id. */
class PlayerState {
    class Session(val id: String, val device: StandInServer.Device, val source: File, val profile: Int, val out: File) {
        @Volatile var copied = 0L
        @Volatile var heartbeats = 0
        val progress: Int get() = if (source.length() == 0L) 100 else (copied * 100 / source.length()).toInt()
    }

    val sessions = ConcurrentHashMap<String, Session>()
}

/** The clarities the stand-in converts to: profile, height and label. */
private val ladder = listOf(Triple(1, 1080, "1080P"), Triple(2, 720, "720P"), Triple(3, 480, "480P"))

/** Adds the video transcoding endpoints to this server. */
fun StandInServer.addPlayerRoutes(): PlayerState {
    val state = PlayerState()
    route("/aircloud/v1/media/video/m3u8Video") { c ->
        val source = videoFile(c, deviceOfKid(c))
        val supports = JSONArray()
        ladder.forEach { (profile, height, desc) ->
            supports.put(JSONObject().put("profile", profile).put("width", height * 16 / 9).put("height", height).put("desc", desc))
        }
        JSONObject().put("codec_name", source.extension).put("supports", supports)
    }
    route("/aircloud/v1/media/video/m3u8Start") { c ->
        // The start call carries the device token as a header, the others as a query parameter.
        val call = StandInServer.Call(c.exchange, c.query + ("kid" to (c.header("kid") ?: c.query["kid"].orEmpty())), c.body, c.raw)
        val device = deviceOfKid(call)
        val source = videoFile(c, device)
        val profile = c.query["profile"]?.toIntOrNull() ?: throw StandInServer.Failure(10004, "profile is required")
        if (ladder.none { it.first == profile }) throw StandInServer.Failure(10004, "Unknown profile $profile")
        val id = UUID.randomUUID().toString().replace("-", "")
        val out = File(device.folder, ".m3u8/$id/${source.nameWithoutExtension}.ts").apply { parentFile?.mkdirs() }
        val session = PlayerState.Session(id, device, source, profile, out)
        state.sessions[id] = session
        // The conversion runs beside the calls: the file is copied in 64 KiB steps.
        Thread {
            source.inputStream().use { input ->
                out.outputStream().use { output ->
                    val buf = ByteArray(64 * 1024)
                    while (state.sessions.containsKey(id)) {
                        val n = input.read(buf)
                        if (n < 0) break
                        output.write(buf, 0, n)
                        session.copied += n
                    }
                }
            }
        }.apply { isDaemon = true }.start()
        JSONObject().put("sessionid", id)
    }
    route("/aircloud/v1/media/video/m3u8Progress") { c -> JSONObject().put("progress", session(c, state).progress) }
    route("/aircloud/v1/media/video/m3u8HB") { c -> session(c, state).heartbeats++; Unit }
    route("/aircloud/v1/media/video/m3u8Stop") { c ->
        val s = session(c, state)
        state.sessions.remove(s.id)
        s.out.parentFile?.deleteRecursively()
        Unit
    }
    route("/aircloud/v1/media/video/m3u8List") { c ->
        val s = session(c, state)
        if (s.progress < 100) throw StandInServer.Failure(10005, "Conversion not finished")
        val segment = "/aircloud/v1/media/video/m3u8Segment?kid=${c.query["kid"]}&sessionid=${s.id}"
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\n$segment\n#EXT-X-ENDLIST\n"
        StandInServer.Bytes(playlist.toByteArray(), "application/vnd.apple.mpegurl")
    }
    route("/aircloud/v1/media/video/m3u8Segment") { c -> StandInServer.Bytes(session(c, state).out.readBytes(), "video/mp2t") }
    return state
}

/** The device file the call's "path" names; refused when it is not a file of that device's folder. */
private fun videoFile(c: StandInServer.Call, device: StandInServer.Device): File {
    val path = c.query["path"] ?: throw StandInServer.Failure(10004, "path is required")
    val f = File(device.folder, path.trimStart('/'))
    if (!f.isFile || !f.canonicalPath.startsWith(device.folder.canonicalPath)) throw StandInServer.Failure(10003, "No such file")
    return f
}

/** The open session the call names, for the device its token belongs to. */
private fun StandInServer.session(c: StandInServer.Call, state: PlayerState): PlayerState.Session {
    val device = deviceOfKid(c)
    val id = c.query["sessionid"] ?: throw StandInServer.Failure(10004, "sessionid is required")
    val s = state.sessions[id] ?: throw StandInServer.Failure(10006, "No such session")
    if (s.device !== device) throw StandInServer.Failure(10006, "No such session")
    return s
}
