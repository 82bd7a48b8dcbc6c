// Stand-in for the device's endpoints of the account part that the source does not name (their paths
// are chosen in the style of the other /aircloud/v1 calls):
// - a recognized category's files and details (the face album page). Categories are what the device's
//   image recognition found; this stand-in device runs none, so it knows no category and refuses a
//   category id as a device with no such category would;
// - remote access (the remote access screen): the device's remote id, the access token a bound
//   token gives it, and closing it (with a local account's password unless none is sent).
// - the feedback screen's report: the app's log uploaded first (kept here by its md5), then the signed
//   report (query appId + timestamp, X-API-SIGN over the body) naming the log by the path it got.
// The device's are served directly and through the cloud gateway's proxy (x-route).
package standin

import app.sign.SignatureUtil
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.Collections
import java.util.WeakHashMap

/** A device's remote access: its remote id and the token bound to it (none while closed). */
private class RemoteAccess {
    var appId: String? = null
    var token: String? = null
}

private val remoteStates = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, RemoteAccess>())

private fun remoteOf(d: StandInServer.Device) = remoteStates.getOrPut(d) { RemoteAccess() }

private val REMOTE_ID = Regex("[A-Za-z0-9-]{1,15}")

private fun StandInServer.deviceRoute(path: String, handler: (StandInServer.Call, StandInServer.Device) -> Any?) {
    route(path) { c -> handler(c, deviceOfKid(c)) }
    proxyRoute(path) { c, d ->
        if (deviceOfKid(c) != d) throw StandInServer.Failure(10100, "kid is invalid")
        handler(c, d)
    }
}

/** What the feedback endpoints keep: the uploaded logs by path and the reports received. */
class FeedbackState {
    val logs = ConcurrentHashMap<String, String>()
    val reports = CopyOnWriteArrayList<JSONObject>()
}

/** Adds the account part's endpoints to this server; returns what its feedback endpoints keep. */
fun StandInServer.addAccountRoutes(): FeedbackState {
    val feedback = FeedbackState()
    route("/app/api/cloud/v3/uploadLog") { c ->
        val content = c.body.optString("content", "")
        val md5 = MessageDigest.getInstance("MD5").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
        val path = "logs/$md5.log"
        feedback.logs[path] = content
        JSONObject().put("md5", md5).put("ossPath", path)
    }
    route("/app/api/cloud/v3/feedback") { c ->
        if (c.query["appId"].isNullOrEmpty()) throw StandInServer.Failure(10004, "appId is required")
        val ts = c.query["timestamp"]?.toLongOrNull() ?: throw StandInServer.Failure(10004, "timestamp is required")
        val body = c.raw.toString(Charsets.UTF_8)
        // The app reads the clock again for the signature, so it may be one second past the query's.
        val sign = c.header("X-API-SIGN")
        if (sign != SignatureUtil.sign(ts, body) && sign != SignatureUtil.sign(ts + 1, body)) {
            throw StandInServer.Failure(10003, "Bad signature")
        }
        if (c.body.optString("content").isBlank()) throw StandInServer.Failure(10004, "content is required")
        val logs = c.body.optJSONArray("logUrls") ?: JSONArray()
        for (i in 0 until logs.length()) {
            val path = logs.optString(i)
            if (path.isNotEmpty() && !feedback.logs.containsKey(path)) throw StandInServer.Failure(10004, "No such log: $path")
        }
        feedback.reports.add(c.body)
        Unit
    }
    for (path in listOf("/aircloud/v1/photoAlbum/category/fileList", "/aircloud/v1/photoAlbum/category/detail")) {
        deviceRoute(path) { c, _ ->
            val id = c.body.optInt("categoryId", -1)
            throw StandInServer.Failure(10404, "No such category: $id")
        }
    }
    deviceRoute("/aircloud/v1/remote/auth") { _, d ->
        val r = remoteOf(d)
        synchronized(r) { JSONObject().put("token", r.token ?: "").put("app_id", r.appId ?: "") }
    }
    deviceRoute("/aircloud/v1/remote/setAppId") { c, d ->
        val id = c.param("app_id") ?: throw StandInServer.Failure(10004, "app_id is required")
        val pwd = c.param("password")
        if (pwd != null && !d.localAccounts.containsValue(pwd)) throw StandInServer.Failure(20001, "Wrong password")
        if (!REMOTE_ID.matches(id)) throw StandInServer.Failure(10004, "app_id must be 1-15 letters, digits or hyphens")
        val r = remoteOf(d)
        synchronized(r) { r.appId = id }
        Unit
    }
    deviceRoute("/aircloud/v1/remote/open") { _, d ->
        val r = remoteOf(d)
        synchronized(r) {
            // A device with no remote id yet takes its own id (what the remote id rule allows of it).
            if (r.appId == null) r.appId = d.deviceId.filter { it.isLetterOrDigit() || it == '-' }.take(15).lowercase()
            if (r.token == null) r.token = java.util.UUID.randomUUID().toString().replace("-", "")
            JSONObject().put("token", r.token).put("app_id", r.appId)
        }
    }
    deviceRoute("/aircloud/v1/remote/bind") { c, d ->
        val token = c.param("bindToken") ?: throw StandInServer.Failure(10004, "bindToken is required")
        val r = remoteOf(d)
        synchronized(r) { r.token = token }
        Unit
    }
    deviceRoute("/aircloud/v1/remote/close") { c, d ->
        val pwd = c.param("password")
        if (pwd != null && !d.localAccounts.containsValue(pwd)) throw StandInServer.Failure(20001, "Wrong password")
        val r = remoteOf(d)
        synchronized(r) {
            // Closing what is not open: the device answers 404, which the app takes as closed.
            if (r.token == null) throw StandInServer.Failure(404, "Remote access is not open", 404)
            r.token = null
        }
        Unit
    }
    return feedback
}
