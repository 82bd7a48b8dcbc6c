// LambdaDispatcher's kind 21, moved out of app/login/LambdaDispatcher.kt unchanged: nothing constructs
// LambdaDispatcher(21, ...); it reads a session (access token, device, kid) that the tree's
// ScreenCopyBaseActivity does not hold (another version's screen-copy request builder), so it stays out
// of the build (stay_out.txt).
package app.login

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import app.telribex.screencopy.ScreenCopyBaseActivity

private fun lambdaDispatcherKind21(ref: Any?, p: Any?): Any? {
    when (21) {
            21 -> {
                val host = ref as ScreenCopyBaseActivity
                val it2 = p as RequestBuilder
                RequestHelper.addParam(it2, "accessToken", host.session.accessToken)
                it2.urlBuilder.addQueryParameter("deviceId", host.session.device!!.deviceId)
                ViewUtils.setJsonBody(it2, "kid" to host.session.kid)
                return Unit
            }
    }
    return Unit
}
