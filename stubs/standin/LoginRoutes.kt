// Stand-in for the cloud account server's register / code / account endpoints that the login screens
// call and the source does not name (their paths were chosen in the style of the named ones): the email
// login, is an email or a phone number registered, send a code to an email, check a code, register, set a new
// password with a code, remove a device from the account, close the account. Codes are the ones sendVerifyCodeSMS / sendVerifyCodeEmail put in
// sentCodes (by phone or email); answers are computed from the accounts and devices.
package standin

import org.json.JSONObject

/** Adds the login screens' account endpoints to this server. */
fun StandInServer.addLoginRoutes() {
    fun need(c: StandInServer.Call, name: String) =
        c.param(name) ?: throw StandInServer.Failure(10004, "$name is required")
    route("/account/api/cloud/v3/phoneIsExist") { c -> JSONObject().put("isExist", accounts.containsKey(need(c, "phone"))) }
    route("/account/api/cloud/v3/emailIsRegister") { c -> JSONObject().put("registered", accounts.containsKey(need(c, "email"))) }
    route("/account/api/cloud/v3/sendVerifyCodeEmail") { c ->
        sentCodes[need(c, "email")] = (100000 + java.util.Random().nextInt(900000)).toString()
        Unit
    }
    fun checkCode(account: String, code: String) {
        if (sentCodes[account] != code) throw StandInServer.Failure(20003, "Wrong verification code")
    }
    route("/account/api/cloud/v1/checkVerifyCodeSMS") { c -> checkCode(need(c, "phone"), need(c, "verifyCodeSMS")) }
    route("/account/api/cloud/v1/checkVerifyCodeEmail") { c -> checkCode(need(c, "email"), need(c, "verifyCode")) }
    route("/app/api/cloud/v3/unbindDevice") { c ->
        val account = user(c)
        if (need(c, "userId") != account.userId) throw StandInServer.Failure(10000, "Access token is invalid")
        val d = devices[need(c, "deviceId")] ?: throw StandInServer.Failure(10002, "Device does not exist")
        if (d.cloudUsers.remove(account.userId) == null) throw StandInServer.Failure(10001, "Device is not bound")
        if (d.hostUserId == account.userId) d.hostUserId = null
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
