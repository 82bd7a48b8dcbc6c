// Stand-in for the endpoints of the account part's screens:
// - the device's remote access ("/fixer/v1/transfer/...", the remote access screen): its state,
//   opening it under a remote id and closing it (with a local account's password when one is sent),
//   and the cloud account a scanned token binds;
// - the feedback screen's report (paths not in the source): the app's log uploaded first (kept here
//   by its md5), then the signed report (query appId + timestamp, X-API-SIGN over the body) naming
//   the log by the path it got.
// - local account passwords (the local password screen): the signed-in account changes its own with
//   the old one, or its name; an admin gives an account a new name or password (editUser), lists the
//   accounts, removes users with the admin's password; the device's avatars (the pictures in its
//   folder "avatars", not in the source) and the account's choice of one; the admin's new accounts
//   go through setAdmin's kid form (StandInServer);
// - a cloud user of the device: what it stores there (the size of its folder on the device), and the
//   host's invite of another account (a code naming the device; the link's form is not in the source);
// - signing another device in by QR code (paths not in the source): the phone's signed-in user
//   scans a client's code, then allows or declines it; the client's state is kept by its id.
// - the profile's nickname (the nickname screen), and a device's nickname for a user bound to it;
// - the profile picture (paths not in the source): the picture is uploaded as the multipart part
//   "file" and kept under the account's folder, the answer ({code, msg, data}) names its address; the profile then takes
//   that address (updateUserInfo's "uesrImage", the key as the app spells it).
// The device's are served directly and through the cloud gateway's proxy (x-route).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.Collections
import java.util.WeakHashMap

/** A device's remote access ("transfer"): open or not, its remote id, and whether a cloud account was bound. */
private class RemoteAccess {
    var open = false
    var alias = ""
    var cloudBound = false
}

private val remoteStates = Collections.synchronizedMap(WeakHashMap<StandInServer.Device, RemoteAccess>())

private fun remoteOf(d: StandInServer.Device) = remoteStates.getOrPut(d) { RemoteAccess() }

/** The cloud account (its phone) each local account was linked to, by device folder and account. */
private val cloudLinks = java.util.concurrent.ConcurrentHashMap<String, String>()

/** The phone of the cloud account that [d]'s local [account] is linked to, or "". */
fun cloudPhoneOf(d: StandInServer.Device, account: String) = cloudLinks[d.folder.path + "/" + account].orEmpty()

/** The address a remote id is reached at while remote access is open. */
private fun RemoteAccess.detail() = JSONObject().put("status", if (open) 1 else 0).put("alias", alias)
    .put("domain", if (open) "$alias.remote.example" else "")

private val REMOTE_ID = Regex("[A-Za-z0-9-]{1,15}")

/** [d]'s remote access as the cloud knows it: status (1 open), its remote id and address (the bind list and the forward service read it). */
fun remoteAccessOf(d: StandInServer.Device): JSONObject = remoteOf(d).let { synchronized(it) { it.detail() } }

private fun StandInServer.deviceRoute(path: String, handler: (StandInServer.Call, StandInServer.Device) -> Any?) {
    route(path) { c -> handler(c, deviceOfKid(c)) }
    proxyRoute(path) { c, d ->
        if (deviceOfKid(c) != d) throw StandInServer.Failure(10100, "kid is invalid")
        handler(c, d)
    }
}

/** What the account endpoints keep: the feedback logs by path and the reports received, the profile pictures, the invites (code to device id). */
class FeedbackState {
    val logs = ConcurrentHashMap<String, String>()
    val reports = CopyOnWriteArrayList<JSONObject>()
    val pictures = ProfilePictures()
    val invites = ConcurrentHashMap<String, String>()
}

/** The local account of [c]'s kid on [d], which must be one of its admins. */
private fun StandInServer.localAdmin(c: StandInServer.Call, d: StandInServer.Device): String {
    val name = kidOwner(c).second
    if (!d.localAccounts.containsKey(name) || name in d.guests) throw StandInServer.Failure(20006, "Only the admin manages users")
    return name
}

/** The profile pictures: the uploaded ones (stored file to address) and each account's current one. */
class ProfilePictures {
    val uploaded = ConcurrentHashMap<String, String>()
    val avatars = ConcurrentHashMap<String, String>()
}

/** The bytes of the multipart part named "file" of [c]'s body, or null when there is none. */
private fun multipartFile(c: StandInServer.Call): ByteArray? {
    val type = c.header("Content-Type") ?: return null
    val boundary = type.substringAfter("boundary=", "").trim('"').ifEmpty { return null }
    val raw = c.raw
    val text = String(raw, Charsets.ISO_8859_1)
    val head = text.indexOf("name=\"file\"").takeIf { it >= 0 } ?: return null
    val start = text.indexOf("\r\n\r\n", head).takeIf { it >= 0 }?.plus(4) ?: return null
    val end = text.indexOf("\r\n--$boundary", start).takeIf { it >= 0 } ?: return null
    return raw.copyOfRange(start, end)
}

/** Adds the account part's endpoints to this server; returns what they keep. */
fun StandInServer.addAccountRoutes(): FeedbackState {
    val feedback = FeedbackState()
    val profile = feedback.pictures
    route("/app/api/cloud/v3/uploadLog") { c ->
        val content = c.body.optString("content", "")
        val md5 = MessageDigest.getInstance("MD5").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
        val path = "logs/$md5.log"
        feedback.logs[path] = content
        JSONObject().put("md5", md5).put("ossPath", path)
    }
    route("/app/api/cloud/v3/feedback") { c ->
        if (c.query["appId"].isNullOrEmpty()) throw StandInServer.Failure(10004, "appId is required")
        requireSignature(c)
        if (c.body.optString("content").isBlank()) throw StandInServer.Failure(10004, "content is required")
        val logs = c.body.optJSONArray("logUrls") ?: JSONArray()
        for (i in 0 until logs.length()) {
            val path = logs.optString(i)
            if (path.isNotEmpty() && !feedback.logs.containsKey(path)) throw StandInServer.Failure(10004, "No such log: $path")
        }
        feedback.reports.add(c.body)
        Unit
    }
    deviceRoute("/fixer/v1/transfer/detail") { _, d ->
        val r = remoteOf(d)
        synchronized(r) { r.detail() }
    }
    deviceRoute("/fixer/v1/transfer/open") { c, d ->
        val pwd = c.param("password")
        if (pwd != null && d.localAccounts[kidOwner(c).second] != pwd) throw StandInServer.Failure(20001, "Wrong password")
        val alias = c.param("alias")
        if (alias != null && !REMOTE_ID.matches(alias)) throw StandInServer.Failure(10004, "alias must be 1-15 letters, digits or hyphens")
        val r = remoteOf(d)
        synchronized(r) {
            // Without a remote id of its own yet, the device takes its id (as far as the rule allows).
            r.alias = alias ?: r.alias.ifEmpty { d.deviceId.filter { it.isLetterOrDigit() || it == '-' }.take(15).lowercase() }
            r.open = true
            r.detail()
        }
    }
    deviceRoute("/fixer/v1/transfer/close") { c, d ->
        // A device that asks for no password (quick link) is sent an empty one.
        val pwd = c.param("password")
        if (pwd != null && d.localAccounts[kidOwner(c).second] != pwd) throw StandInServer.Failure(20001, "Wrong password")
        val r = remoteOf(d)
        synchronized(r) {
            // Closing what is not open: the device answers 404, which the app takes as closed.
            if (!r.open) throw StandInServer.Failure(404, "Remote access is not open", 404)
            r.open = false
        }
        Unit
    }
    deviceRoute("/fixer/v1/transfer/bindCloudAccount") { c, d ->
        val token = c.param("bindToken") ?: c.param("bind_token") ?: throw StandInServer.Failure(10004, "bindToken is required")
        // The web login's token names the cloud account that the signed-in local account is linked to; the device
        // refuses one the cloud doesn't know with its own code (the cloud's 10000 would say the app's login lapsed).
        val account = runCatching { accountOfToken(token) }.getOrElse { throw StandInServer.Failure(62010, "The cloud account's token is invalid") }
        cloudLinks[d.folder.path + "/" + kidOwner(c).second] = account.phone
        val r = remoteOf(d)
        synchronized(r) { r.cloudBound = true }
        Unit
    }
    deviceRoute("/fixer/v1/transfer/checkIsBindCloudAccount") { _, d ->
        JSONObject().put("isBind", remoteOf(d).cloudBound)
    }
    deviceRoute("/aircloud/v1/local/user/updateLocalUser") { c, _ ->
        val (d, name) = kidOwner(c)
        val old = c.param("old_pwd")
        if (old == null) {
            // The rename form: the signed-in account takes the name sent.
            val newName = c.param("local_account") ?: throw StandInServer.Failure(10004, "old_pwd or local_account is required")
            if (!d.localAccounts.containsKey(name)) throw StandInServer.Failure(20002, "Account does not exist")
            if (newName != name) renameLocalAccount(d, name, newName)
            return@deviceRoute Unit
        }
        val new = c.param("local_pwd") ?: throw StandInServer.Failure(10004, "local_pwd is required")
        if (d.localAccounts[name] != old) throw StandInServer.Failure(20001, "Wrong account or password")
        d.localAccounts[name] = new
        Unit
    }
    // An admin edits an account (user_id, as getUserList names it, or its name): a new name, a new password.
    deviceRoute("/aircloud/v1/local/user/admin/editUser") { c, d ->
        val name = c.param("local_account") ?: throw StandInServer.Failure(10004, "local_account is required")
        val old = c.param("user_id")?.let { d.nameOfUserId(it).orEmpty() } ?: name
        if (!d.localAccounts.containsKey(old)) throw StandInServer.Failure(20002, "Account does not exist")
        val new = c.param("local_pwd")
        if (new == null && old == name) throw StandInServer.Failure(10004, "local_pwd is required")
        if (old != name) renameLocalAccount(d, old, name)
        new?.let { d.localAccounts[name] = it }
        Unit
    }
    // The device's local accounts, for its admin (user_id is the account's kept id, as getUserInfo gives it).
    deviceRoute("/aircloud/v1/local/user/admin/getUserList") { c, d ->
        localAdmin(c, d)
        val list = JSONArray()
        d.localAccounts.keys.sorted().forEach { name ->
            list.put(JSONObject().put("user_id", d.userIdOf(name)).put("local_account", name)
                .put("role", if (name in d.guests) 0 else 1).put("avatar", d.avatars[name] ?: ""))
        }
        JSONObject().put("total", list.length()).put("user_list", list)
    }
    // The admin removes accounts with the admin's own password; an admin account is not removed this way.
    deviceRoute("/aircloud/v1/local/user/admin/deleteUsers") { c, d ->
        val admin = localAdmin(c, d)
        if (d.localAccounts[admin] != c.param("admin_password")) throw StandInServer.Failure(20001, "Wrong account or password")
        val ids = c.body.optJSONArray("user_ids") ?: throw StandInServer.Failure(10004, "user_ids is required")
        val names = (0 until ids.length()).map { ids.getString(it).let { id -> d.nameOfUserId(id) ?: throw StandInServer.Failure(20002, "Account does not exist: $id") } }
        names.forEach { if (it !in d.guests) throw StandInServer.Failure(20006, "Only users can be removed: $it") }
        names.forEach { d.localAccounts.remove(it); d.guests.remove(it); d.avatars.remove(it); d.userIds.remove(it) }
        Unit
    }
    // The device's avatars: the pictures in its folder "avatars" (folder not in the source).
    deviceRoute("/fixer/v1/cloudOS/getAvatarList") { _, d ->
        val list = JSONArray()
        File(d.folder, "avatars").listFiles()?.filter { it.isFile }?.sortedBy { it.name }?.forEach {
            list.put(JSONObject().put("name", it.nameWithoutExtension).put("path", "/avatars/" + it.name).put("thumb_path", "/avatars/" + it.name))
        }
        JSONObject().put("avatars", list)
    }
    // The signed-in local account takes one of the device's avatars as its picture.
    deviceRoute("/aircloud/v1/local/user/updateUserInfo") { c, _ ->
        val (d, name) = kidOwner(c)
        val avatar = c.param("avatar") ?: throw StandInServer.Failure(10004, "avatar is required")
        if (!File(d.folder, avatar.removePrefix("/")).isFile || !avatar.startsWith("/avatars/")) throw StandInServer.Failure(10004, "No such avatar: $avatar")
        if (!d.localAccounts.containsKey(name)) throw StandInServer.Failure(20002, "Account does not exist")
        d.avatars[name] = avatar
        Unit
    }
    // The device's host invites another cloud account: a link with a code that names the device (link not in the source).
    route("/app/api/cloud/v3/submitInviteBindMsg") { c ->
        val account = user(c)
        val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (d.hostUserId != account.userId) throw StandInServer.Failure(10003, "Only the device's host invites users")
        val code = MessageDigest.getInstance("MD5").digest((id + account.userId + System.nanoTime()).toByteArray())
            .joinToString("") { "%02x".format(it) }.take(8)
        feedback.invites[code] = id
        JSONObject().put("inviteCode", code).put("inviteUri", "$baseUrl/invite?code=$code")
    }
    // What a cloud user of the device stores there: the size of the user's folder on the device.
    route("/gateway/api/v1/users/user/cloud_get_user_capacity") { c ->
        val account = user(c)
        val d = devices[c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")]
            ?: throw StandInServer.Failure(10002, "Device does not exist")
        val userId = c.param("cloud_user_id") ?: throw StandInServer.Failure(10004, "cloud_user_id is required")
        if (!d.cloudUsers.containsKey(account.userId) || !d.cloudUsers.containsKey(userId)) throw StandInServer.Failure(10001, "Device is not bound")
        JSONObject().put("used_capacity", File(d.folder, userId).walk().filter { it.isFile }.sumOf { it.length() })
    }
    route("/account/app/cloud/v1/updateUserInfo") { c ->
        val account = user(c)
        val image = c.param("uesrImage")
        val nickname = c.param("nickname")
        if (image == null && nickname == null) throw StandInServer.Failure(10004, "nickname or uesrImage is required")
        if (nickname != null) {
            if (nickname.isBlank()) throw StandInServer.Failure(10004, "nickname is empty")
            account.nickName = nickname
        }
        if (image != null) {
            if (image !in profile.uploaded.values) throw StandInServer.Failure(10004, "No such uploaded picture: $image")
            profile.avatars[account.userId] = image
        }
        Unit
    }
    route("/account/app/cloud/v1/uploadAvatar") { c ->
        val account = user(c)
        val bytes = multipartFile(c) ?: throw StandInServer.Failure(10004, "file is required")
        if (bytes.isEmpty()) throw StandInServer.Failure(10004, "file is empty")
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val file = java.io.File(root, "avatars/${account.userId}/$md5.jpg").apply { parentFile!!.mkdirs() }
        file.writeBytes(bytes)
        val address = "$baseUrl/avatars/${account.userId}/$md5.jpg"
        profile.uploaded[file.path] = address
        // The upload's answer is read with the {code, msg, data} envelope (AvatarUploadTask's converter).
        StandInServer.Raw(JSONObject().put("code", 0).put("msg", "").put("data", JSONObject().put("avatar", address)))
    }
    route("/app/api/cloud/v3/updateDeviceNickName") { c ->
        val account = user(c)
        val id = c.param("deviceId") ?: throw StandInServer.Failure(10004, "deviceId is required")
        val d = devices[id] ?: throw StandInServer.Failure(10002, "No such device: $id")
        if (!d.cloudUsers.containsKey(account.userId)) throw StandInServer.Failure(10003, "Not bound to this device")
        d.deviceName = c.param("deviceNickName") ?: throw StandInServer.Failure(10004, "deviceNickName is required")
        Unit
    }
    val qrClients = ConcurrentHashMap<String, Pair<String, String>>()
    fun qrStep(c: StandInServer.Call, from: String?, to: String): Any? {
        val userId = user(c).userId
        val id = c.param("clientID") ?: throw StandInServer.Failure(10004, "clientID is required")
        synchronized(qrClients) {
            val now = qrClients[id]
            if (from != null && (now == null || now.first != userId || now.second != from)) {
                throw StandInServer.Failure(10004, "The QR code was not scanned by this account")
            }
            qrClients[id] = userId to to
        }
        return Unit
    }
    route("/account/api/cloud/v3/qrLogin/scan") { c -> qrStep(c, null, "scanned") }
    route("/account/api/cloud/v3/qrLogin/cancel") { c -> qrStep(c, "scanned", "cancelled") }
    route("/account/api/cloud/v3/qrLogin/confirm") { c -> qrStep(c, "scanned", "confirmed") }
    return feedback
}
