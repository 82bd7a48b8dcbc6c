/*
 * Fills a request aimed at one album tag's cover: the view model's loginToken as the accessToken
 * parameter, the device id as a query parameter, and a body holding the kid and a one-element
 * paths list with the tag's coverUrl. caseId picks between two branches that build the same
 * request except for how a missing device is handled. p0 must be a RequestBuilder or the first
 * cast throws.
 */
package app.album.ui

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.AlbumTagModel
import app.util2.singletonListOf
import app.util2.CommonUtils

class AlbumTagRequest(
    private val owner: AlbumTagFragment,
    private val tag: AlbumTagModel,
    private val caseId: Int
) : Function1<Any?, Any> {
    override fun invoke(p0: Any?): Any {
        val builder: RequestBuilder = p0 as RequestBuilder
        when (caseId) {
            0 -> {
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                // Case 0 requires a device: with none, the !! throws NullPointerException, whereas
                // the other branch passes a null deviceId on.
                val deviceId: String = owner.getMainViewModel().device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                val paths: List<String?> = singletonListOf(tag.coverUrl)
                val kid: String = owner.getMainViewModel().kid
                ViewUtils.setJsonBody(
                    builder,
                    Pair("paths", paths),
                    Pair("kid", kid)
                )
            }
            else -> {
                RequestHelper.addParam(builder, "accessToken", owner.mainViewModel.loginToken)
                val deviceId2: String? = owner.getMainViewModel().device?.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId2)
                val paths2: List<String?> = singletonListOf(tag.coverUrl)
                val kid2: String = owner.getMainViewModel().kid
                ViewUtils.setJsonBody(
                    builder,
                    Pair("paths", paths2),
                    Pair("kid", kid2)
                )
            }
        }
        return Unit
    }
}
