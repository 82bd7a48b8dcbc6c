package app.login

import app.fade.RequestBuilder
import app.net.http.ServerConfig
import com.dalmerix.cloud.bean.ExistResult
import com.dalmerix.cloud.bean.RegisterResult
import com.drake.net.Net
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The register/reset screen's cloud requests (RegisterCheckSuspendLambda): a POST configured by
 * [block]; [kind] names the path and the answer. 5 is an email registered (RegisterResult), 6 a phone
 * number registered (ExistResult), 7 send a code to an email, 8 send a code by SMS. Only the SMS path
 * is in the source; the others are served by stubs/standin/LoginRoutes.kt.
 */
class NetRequestTask(
    private val block: (RequestBuilder) -> Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val path = when (kind) {
            5 -> EMAIL_REGISTERED
            6 -> PHONE_EXISTS
            7 -> SEND_EMAIL_CODE
            else -> "/account/api/cloud/v3/sendVerifyCodeSMS"
        }
        val request = Net.post(ServerConfig.baseUrl + path) { block(this) }
        return when (kind) {
            5 -> request.execute<RegisterResult>()
            6 -> request.execute<ExistResult>()
            else -> request.execute<Unit>()
        }
    }

    companion object {
        const val EMAIL_REGISTERED = "/account/api/cloud/v3/emailIsRegister"
        const val PHONE_EXISTS = "/account/api/cloud/v3/phoneIsExist"
        const val SEND_EMAIL_CODE = "/account/api/cloud/v3/sendVerifyCodeEmail"
    }
}

/** The account lookup's body: [kind] 1 an email, 2 a phone number (area "86"). */
class AccountCheckRequest(private val account: String, private val kind: Int) : (RequestBuilder) -> Unit {
    override fun invoke(builder: RequestBuilder) {
        if (kind == 1) builder.setParams("email" to account)
        else builder.setParams("area" to "86", "phone" to account)
    }
}
