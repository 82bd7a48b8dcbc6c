/*
 * Builds edit requests for five pages that rename or reconfigure an item: the caller hands a
 * RequestBuilder to invoke, and the fixed kind decides which host fragment and target type the
 * stored fields are cast to and which query and JSON body go on the builder. The stored value is
 * always the new value written into the body, while the target supplies the item being edited.
 */
package app.filebrowser

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.home.ExternalFragment
import app.home.KnowledgeBaseFragment
import app.files2.BaseFragment
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.KnowledgeModel
import com.dalmerix.cloud.bean.SpaceModel
import com.dalmerix.cloud.bean.TagModel

// Fills the request body and query of an edit call; kind selects which page built the request.
class RequestInitializer : (Any?) -> Any? {
    val kind: Int
    val host: BaseFragment
    val target: Any?
    val value: String

    /**
     * This constructor types the target as SpaceModel, but the other accepts any target, so only
     * the casts in invoke check that host and target suit the kind; a mismatch throws
     * ClassCastException there.
     */
    constructor(host: BaseFragment, target: SpaceModel, value: String, kind: Int) {
        this.kind = kind
        this.host = host
        this.target = target
        this.value = value
    }

    constructor(host: BaseFragment, value: String, target: Any?, kind: Int) {
        this.kind = kind
        this.host = host
        this.value = value
        this.target = target
    }

    override fun invoke(any: Any?): Any? {
        when (kind) {
            0 -> {
                // Unlike the other kinds, this one sets its own service and route headers, takes
                // the token from accessToken rather than loginToken, and reads the target as a
                // String sent as defaultSpace.
                val fragment = host as FolderSelectFragment
                val model = target as String
                val requestBuilder = any as RequestBuilder
                requestBuilder.addHeader("x-service", "air-cloud")
                requestBuilder.addHeader("x-route", "/aircloud/v1/plug/backup/config/edit")
                requestBuilder.urlBuilder.addQueryParameter("accessToken", fragment.mainViewModel.accessToken)
                // device!! throws when the view model has no device; kinds 1 to 3 share this
                // precondition.
                requestBuilder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                ViewUtils.setJsonBody(requestBuilder, Pair("kid", fragment.mainViewModel.kid), Pair("defaultPath", value), Pair("defaultSpace", model))
            }
            1 -> {
                val fragment = host as SpaceFragment
                val model = target as SpaceModel
                val builder = any as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                // Kinds 1 and 3 send the same body and differ only in the host fragment class they
                // expect.
                ViewUtils.setJsonBody(builder, Pair("disk_dev", model.dev), Pair("disk_nickname", value), Pair("kid", fragment.mainViewModel.kid))
            }
            2 -> {
                val fragment = host as TagFragment
                val model = target as TagModel
                val builder = any as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                // The target supplies the old tag name and value the new one, so the request
                // carries both.
                ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid), Pair("tag_name", value), Pair("old_tag_name", model.tag_name))
            }
            3 -> {
                val fragment = host as ExternalFragment
                val model = target as SpaceModel
                val builder = any as RequestBuilder
                RequestHelper.addParam(builder, "accessToken", fragment.mainViewModel.loginToken)
                builder.urlBuilder.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                ViewUtils.setJsonBody(builder, Pair("disk_dev", model.dev), Pair("disk_nickname", value), Pair("kid", fragment.mainViewModel.kid))
            }
            else -> {
                val fragment = host as KnowledgeBaseFragment
                val model = target as KnowledgeModel
                val builder = any as RequestBuilder
                // This branch adds no token or device query parameters, only the JSON body.
                ViewUtils.setJsonBody(builder, Pair("kid", fragment.mainViewModel.kid), Pair("name", value), Pair("kb_id", model.id))
            }
        }
        return Unit
    }
}
