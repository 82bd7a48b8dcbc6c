/*
 * Acts as a one-argument callback whose behaviour depends on mode. Mode 0 reacts to a Boolean
 * result, and mode 1 fills a request body. Any other mode adds the session's access token and
 * device id to the request and writes a smaller body. The two-argument constructor always selects
 * mode 1.
 */
package app.home

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.home.HomeFileJobs as FileActionCoroutine
import app.mime.setJsonBody
import app.scope.ScopeUtils
import com.dalmerix.cloud.bean.SpaceModel
import app.mime.randomString

internal class RequestInitializer : Function1<Any?, Unit> {
    private val space: SpaceModel
    private val fragment: ExternalFragment
    private val mode: Int

    constructor(space: SpaceModel, fragment: ExternalFragment) {
        this.mode = 1
        this.space = space
        this.fragment = fragment
    }

    constructor(fragment: ExternalFragment, space: SpaceModel, mode: Int) {
        this.mode = mode
        this.fragment = fragment
        this.space = space
    }

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                // A false result does nothing; a true result launches the file job for this space.
                if (it as Boolean) {
                    ScopeUtils.launchScope(fragment, null, FileActionCoroutine(fragment, space, null, 10), 7)
                }
            }
            1 -> {
                it as RequestBuilder
                it.setJsonBody(
                    "dev" to space.dev,
                    "kid" to fragment.session().kid,
                    "task_id" to randomString(),
                    "isSystem" to 0
                )
            }
            else -> {
                it as RequestBuilder
                RequestHelper.putParam(it, "accessToken", fragment.session().accessToken)
                // Requires the session to hold a device; otherwise device!! throws before the body
                // below is written.
                it.httpUrl.addQueryParameter("deviceId", fragment.session().device!!.deviceId)
                it.setJsonBody("dev" to space.dev, "kid" to fragment.session().kid)
            }
        }
    }
}
