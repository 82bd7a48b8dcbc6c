// Stand-in for the cloud account server's register / code / account endpoints that the login screens
// call and the source does not name (their paths were chosen in the style of the named ones): the email
// login, is an email or a phone number registered, send a code to an email, check a code, register, set a new
// password with a code, remove a device from the account, close the account, and the device's system
// service reset with its progress, and its encrypted space (status, set up, open, change password, close, a new folder in it). Codes are the ones sendVerifyCodeSMS / sendVerifyCodeEmail put in
// sentCodes (by phone or email); answers are computed from the accounts and devices.
package standin

import org.json.JSONObject

/** When each device's system reset started (resetDevice), by device id. */
private val resetStarted = java.util.concurrent.ConcurrentHashMap<String, Long>()

/** Each device's encrypted space: the password (as read back from the app's encoding) and its tip. */
private class EfsSpace(var pwd: String, var tip: String, var open: Boolean = false)
/** Keyed by the device's folder (one per server and device). */
private val efsSpaces = java.util.concurrent.ConcurrentHashMap<String, EfsSpace>()

/** Adds the login screens' account endpoints to this server. */
/** A local account's two-factor contact (an email address or a phone), by device folder and account. */
private val twoFactorContacts = java.util.concurrent.ConcurrentHashMap<String, String>()
/** A local login waiting for its second factor: the device, the account and the code sent to the contact. */
private class TwoFactorLogin(val device: StandInServer.Device, val account: String, val contact: String, var code: String)
private val twoFactorLogins = java.util.concurrent.ConcurrentHashMap<String, TwoFactorLogin>()

/** Turns on the two-factor step for [device]'s local [account]: its codes go to [contact]. */
fun StandInServer.enableTwoFactor(device: StandInServer.Device, account: String, contact: String) {
    twoFactorContacts[device.folder.path + "/" + account] = contact
}

fun StandInServer.addLoginRoutes() {
    fun need(c: StandInServer.Call, name: String) =
        c.param(name) ?: throw StandInServer.Failure(10004, "$name is required")
    fun sendTwoFactorCode(login: TwoFactorLogin) {
        login.code = (100000 + java.util.Random().nextInt(900000)).toString()
        sentCodes[login.contact] = login.code
    }
    // The device's local login; an account with two-factor on answers a temp token instead of the
    // device token, and the device sends a code to the account's contact.
    route("/aircloud/v1/local/user/login") { c ->
        val d = devices.values.singleOrNull() ?: throw StandInServer.Failure(10002, "No device")
        val name = need(c, "local_account")
        val pwd = d.localAccounts[name] ?: throw StandInServer.Failure(20002, "Account does not exist")
        if (pwd != c.param("local_pwd")) throw StandInServer.Failure(20001, "Wrong account or password")
        val contact = twoFactorContacts[d.folder.path + "/" + name] ?: return@route issueKid(d, name)
        val temp = java.util.UUID.randomUUID().toString()
        twoFactorLogins[temp] = TwoFactorLogin(d, name, contact, "").also { sendTwoFactorCode(it) }
        JSONObject().put("kid", "").put("is_support_otp", true).put("two_factor_enabled", true).put("temp_token", temp)
            .put("two_factor_contact", contact).put("two_factor_contact_type", if ('@' in contact) "email" else "phone")
            .put("two_factor_area", "").put("trusted_device", false)
    }
    fun twoFactorLogin(c: StandInServer.Call) =
        twoFactorLogins[need(c, "temp_token")] ?: throw StandInServer.Failure(12024, "The login has expired")
    // Whether the signed-in local account (kid) has the two-factor step on.
    route("/aircloud/v1/2fa/status") { c ->
        val (d, name) = kidOwner(c)
        JSONObject().put("enabled", twoFactorContacts.containsKey(d.folder.path + "/" + name))
    }
    route("/aircloud/v1/local/user/2fa/sendCode") { c -> sendTwoFactorCode(twoFactorLogin(c)) }
    route("/aircloud/v1/local/user/2fa/login") { c ->
        val login = twoFactorLogin(c)
        if (need(c, "code") != login.code) throw StandInServer.Failure(20003, "Wrong verification code")
        twoFactorLogins.remove(need(c, "temp_token"))
        issueKid(login.device, login.account)
    }
    route("/account/api/cloud/v3/phoneIsExist") { c -> JSONObject().put("isExist", accounts.containsKey(need(c, "phone"))) }
    route("/account/api/cloud/v3/emailIsRegister") { c -> JSONObject().put("registered", accounts.containsKey(need(c, "email"))) }
    route("/account/api/cloud/v3/sendVerifyCodeEmail") { c ->
        // A code stays valid until it is used: a second send repeats it.
        sentCodes.getOrPut(need(c, "email")) { (100000 + java.util.Random().nextInt(900000)).toString() }
        Unit
        Unit
    }
    fun checkCode(account: String, code: String) {
        if (sentCodes[account] != code) throw StandInServer.Failure(20003, "Wrong verification code")
    }
    route("/account/api/cloud/v1/checkVerifyCodeSMS") { c -> checkCode(need(c, "phone"), need(c, "verifyCodeSMS")) }
    route("/account/api/cloud/v1/checkVerifyCodeEmail") { c -> checkCode(need(c, "email"), need(c, "verifyCode")) }
    route("/app/api/cloud/v3/unbindDevice") { c ->
        // The account leaves the device, or the device's host removes another user.
        val account = user(c)
        val userId = need(c, "userId")
        val d = devices[need(c, "deviceId")] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (userId != account.userId && d.hostUserId != account.userId) throw StandInServer.Failure(10000, "Access token is invalid")
        if (d.cloudUsers.remove(userId) == null) throw StandInServer.Failure(10001, "Device is not bound")
        if (d.hostUserId == userId) d.hostUserId = null
        Unit
    }
    // Register and reset take the code sent to the account; an email account is kept under its address.
    fun register(account: String, c: StandInServer.Call) {
        checkCode(account, need(c, "verifyCode"))
        if (accounts.containsKey(account)) throw StandInServer.Failure(20005, "Account already exists")
        sentCodes.remove(account)
        addAccount(account, need(c, "password"))
    }
    fun reset(account: String, c: StandInServer.Call) {
        checkCode(account, need(c, "verifyCode"))
        val a = accounts[account] ?: throw StandInServer.Failure(20002, "Account does not exist")
        sentCodes.remove(account)
        a.password = need(c, "password")
    }
    route("/account/api/cloud/v3/registerByPhone") { c -> register(need(c, "phone"), c) }
    route("/account/api/cloud/v3/registerByEmail") { c -> register(need(c, "email"), c) }
    route("/account/api/cloud/v1/resetByPhone") { c -> reset(need(c, "phone"), c) }
    route("/account/api/cloud/v2/resetByEmail") { c -> reset(need(c, "email"), c) }
    // The email login: an email account (kept under its address) with its password or a code sent to it.
    route("/account/api/cloud/v3/loginByEmail") { c ->
        val email = need(c, "email")
        val account = accounts[email] ?: throw StandInServer.Failure(20002, "Account does not exist")
        val password = c.param("password")
        if (password != null) {
            if (password != account.password) throw StandInServer.Failure(20001, "Wrong account or password")
        } else {
            checkCode(email, need(c, "verifyCode"))
            sentCodes.remove(email)
        }
        session(account)
    }
    // The device's system service reset (AboutFragment): the password must be one of the device's
    // local accounts'; the progress grows with the time since the start, done after ten seconds,
    // when the device's local accounts are gone (the device starts over).
    route("/aircloud/v1/device/resetDevice") { c ->
        val d = deviceOfKid(c)
        if (d.localAccounts.values.none { it == need(c, "password") }) throw StandInServer.Failure(20001, "Wrong device password")
        resetStarted[d.deviceId] = System.currentTimeMillis()
        Unit
    }
    route("/aircloud/v1/device/getResetDeviceProgress") { c ->
        val d = deviceOfKid(c)
        val started = resetStarted[d.deviceId] ?: throw StandInServer.Failure(10004, "No reset running")
        val progress = ((System.currentTimeMillis() - started) / 100).coerceAtMost(100).toInt()
        if (progress == 100) d.localAccounts.clear()
        JSONObject().put("status", if (progress == 100) 1 else 0).put("progress", progress).put("fail_reason", "")
    }
    // The device's encrypted space (app/efs): status 0 none, 1 set up (open or not, as the app reads it); open sets
    // it up, login opens it with the password, modify changes it, logout closes it.
    // The password the app sent in [name], encoded with the caller's kid (NativeApis.nativeEncryptEfsPwd: the rule's
    // prefix, then the bytes XOR the kid's SHA-256, in hex), read back: the same whichever session's kid encoded it.
    fun efsPwd(c: StandInServer.Call, name: String): String {
        val sent = need(c, name)
        val hex = sent.removePrefix("4:")
        val mask = java.security.MessageDigest.getInstance("SHA-256").digest(need(c, "kid").toByteArray())
        val bytes = hex.chunked(2).mapIndexed { i, b -> (b.toInt(16) xor mask[i % mask.size].toInt()).toByte() }
        return sent.removeSuffix(hex) + String(bytes.toByteArray())
    }
    route("/gateway/api/v1/efs/space/get") { c ->
        val space = efsSpaces[deviceOfKid(c).folder.path]
        JSONObject().put("status", if (space == null) 0 else 1).put("pwd_tip", space?.tip ?: "")
    }
    route("/gateway/api/v1/efs/space/open") { c ->
        val d = deviceOfKid(c)
        if (efsSpaces.containsKey(d.folder.path)) throw StandInServer.Failure(230002, "Encrypted space already exists")
        efsSpaces[d.folder.path] = EfsSpace(efsPwd(c, "pwd"), c.param("pwd_tip") ?: "")
        java.io.File(d.folder, ".efs").mkdirs()
        Unit
    }
    fun efsSpace(c: StandInServer.Call) =
        efsSpaces[deviceOfKid(c).folder.path] ?: throw StandInServer.Failure(230001, "No encrypted space")
    route("/gateway/api/v1/efs/space/login") { c ->
        val space = efsSpace(c)
        // 230003: the code the app's EFS login failure handler (LambdaDispatcher2 23) reads as a wrong password.
        if (space.pwd != efsPwd(c, "pwd")) throw StandInServer.Failure(230003, "Wrong password")
        space.open = true
        JSONObject().put("efs_home", "/.efs")
    }
    route("/gateway/api/v1/efs/space/modify") { c ->
        val space = efsSpace(c)
        if (space.pwd != efsPwd(c, "old_pwd")) throw StandInServer.Failure(20001, "Wrong password")
        space.pwd = efsPwd(c, "new_pwd")
        c.param("pwd_tip")?.let { space.tip = it }
        Unit
    }
    route("/gateway/api/v1/efs/space/logout") { c -> efsSpace(c).open = false }
    // A new folder inside the open space (path: the folder, under the space's /.efs).
    route("/gateway/api/v1/efs/file/mkdir") { c ->
        if (!efsSpace(c).open) throw StandInServer.Failure(230004, "The encrypted space is locked")
        val home = java.io.File(deviceOfKid(c).folder, ".efs")
        val dir = java.io.File(home, need(c, "path").trim('/').removePrefix(".efs"))
        if (!dir.canonicalPath.startsWith(home.canonicalPath + "/")) throw StandInServer.Failure(10004, "Bad path")
        if (dir.exists()) throw StandInServer.Failure(10218, "The name exists already")
        if (!dir.parentFile!!.isDirectory) throw StandInServer.Failure(10006, "No such folder")
        dir.mkdir()
        Unit
    }
    // Closing (resetting) the space drops it with its files; the app confirms it by the typed phrase alone.
    route("/gateway/api/v1/efs/space/close_by_verifycode") { c ->
        efsSpace(c)
        val d = deviceOfKid(c)
        efsSpaces.remove(d.folder.path)
        java.io.File(d.folder, ".efs").deleteRecursively()
        Unit
    }
    route("/user/v1/closeAccount") { c ->
        val account = user(c)
        val code = need(c, "verifyCode")
        checkCode(account.phone, code)
        sentCodes.remove(account.phone)
        accounts.remove(account.phone)
        devices.values.forEach { it.cloudUsers.remove(account.userId) }
        Unit
    }
}
