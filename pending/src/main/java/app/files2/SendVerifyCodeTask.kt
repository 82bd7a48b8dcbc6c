/*
 * Sends a verification-code request for a phone number, then navigates to the token route. When
 * local is true the request goes through LocalRequest; otherwise it is posted to the
 * sendVerifyCodeSMS endpoint under ServerConfig.baseUrl. Either request runs on the IO dispatcher
 * and is awaited, so navigation happens only after it returns.
 */
package app.files2

import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.bean.DeviceUserModel
import app.common.PostRequest
import app.net.RequestDeferred
import app.net.http.ServerConfig
import app.token.TokenListScope
import app.token.TokenRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SendVerifyCodeTask constructor(
    private val local: Boolean,
    private val viewModel: BaseFragment,
    private val phone: String,
    private val type: Int,
    private val user: Boolean,
    private val device: Boolean,
    private val loginUser: DeviceUserModel,
    private val loginDevice: DeviceModel,
    private val tokenScope: TokenListScope
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (local) {
            RequestDeferred(
                scope.async(
                    Dispatchers.IO,
                    block = LocalRequest(VerifyCodeRequestBlock(phone, type, 0), null, 4)
                )
            ).await()
        } else {
            // Built on every invocation, so a changed base URL applies to the next call.
            val path = ServerConfig.baseUrl + "/account/api/cloud/v3/sendVerifyCodeSMS"
            RequestDeferred(
                scope.async(
                    Dispatchers.IO,
                    block = PostRequest(path, VerifyCodeRequestBlock(phone, type, 1), null, 9)
                )
            ).await()
        }
        // Every constructor value, including local, is passed to TokenRoute.create unchanged.
        viewModel.navigator.navigate(
            TokenRoute.create(phone, type, user, device,loginUser,loginDevice, local,tokenScope)
        )
    }
}
