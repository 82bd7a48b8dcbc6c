/*
 * Builds the request-configuring callback for two kinds of request, chosen by the constructor
 * used. The constructor stores the inputs in shared untyped fields, and invoke casts them back
 * according to `mode`. It also casts its argument to the builder type that mode expects, so
 * passing the wrong builder throws.
 */
package app.player

import app.coroutine.UpgradeClient
import app.fade.FadeTransition
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.bean.FileModel
import java.io.Serializable
import kotlin.jvm.internal.Ref
import com.tencent.mmkv.MMKV

internal class RequestConfigurer : (Any) -> Unit {
  // 0: file stream request, 1: share update request
  val mode: Int
  val owner: Any
  val subject: Serializable
  val code: Int
  val extra: Serializable

  constructor(owner: VideoPlayerFragment, file: FileModel, profile: Int, offset: Ref.LongRef) {
    mode = 0
    this.owner = owner
    subject = file
    code = profile
    // The reference itself is stored, so invoke sends whatever offset it holds at call time.
    extra = offset
  }

  constructor(api: UpgradeClient, appId: String, sharer: String, action: Int) {
    mode = 1
    owner = api
    subject = appId
    extra = sharer
    code = action
  }

  override fun invoke(obj: Any) {
    when (mode) {
      0 -> {
        val fragment = owner as VideoPlayerFragment
        val file = subject as FileModel
        val offset = extra as Ref.LongRef
        val requestHelper = obj as FadeTransition
        requestHelper.addHeader("kid", fragment.mainViewModel.deviceToken)
        val converted = file.path
        requestHelper.urlBuilder.addQueryParameter("path", converted)
        requestHelper.addParam("profile", code.toString())
        requestHelper.addParam("offset", offset.element.toString())
        // Segment duration is fixed at 1.
        requestHelper.addParam("seg_duration", 1.toString())
      }
      else -> {
        val api = owner as UpgradeClient
        val appId = subject as String
        val sharer = extra as String
        val builder = obj as RequestBuilder
        // This call runs before the route header and body are set.
        api.e(builder)
        builder.setHeader("x-route", "/aircloud/v1/telribex/share/update")
        ViewUtils.setJsonBody(
          builder,
          Pair("appId", appId),
          Pair("kid", MMKV.defaultMMKV().decodeString("device_token", "")),
          Pair("sharer", sharer),
          Pair("action", code)
        )
      }
    }
  }
}
