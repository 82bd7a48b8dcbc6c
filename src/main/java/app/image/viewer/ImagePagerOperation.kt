/*
 * Works as a callback for one FileModel in the pager, and operationType chooses its role. Types 0
 * to 2 take an Int status and act only when it is 1. Types 0 and 2 drop the file and close the
 * pager once no file is left, while type 1 closes it at once; all three post a FileDeleteEvent.
 * Type 3 and any other type instead fill a RequestBuilder with the login token, the device id and
 * a JSON body naming the file.
 */
package app.image.viewer

import org.greenrobot.eventbus.EventBus

import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.mime.ViewUtils
import app.serializer.FileDeleteEvent
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity

// Result callback of a file operation (0-2) or request builder setup (3, else)
class ImagePagerOperation(
    @JvmField val operationType: Int,
    @JvmField val model: FileModel,
    @JvmField val activity: ImagePagerActivity,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (operationType) {
            0 -> {
                // A non-Int argument makes this cast throw ClassCastException; any status other
                // than 1 changes nothing.
                val status = p1 as Int
                if (status == 1) {
                    val a = activity
                    // The file is removed before the emptiness check, so deleting the last file
                    // finishes the activity without touching pageStates.
                    a.files.remove(model)
                    EventBus.getDefault().post(FileDeleteEvent(model))
                    if (a.files.isEmpty()) {
                        a.finish()
                    } else {
                        // pageStates loses its entry at the current index so that it shrinks along
                        // with files; the adapter and page state are then refreshed.
                        a.pageStates.removeAt(a.currentIndex)
                        a.adapter.notifyDataSetChanged()
                        a.updatePageState()
                    }
                }
            }
            1 -> {
                val status2 = p1 as Int
                if (status2 == 1) {
                    val a = activity
                    // Unlike types 0 and 2, this closes the pager even when other files remain.
                    a.finish()
                    val event = FileDeleteEvent(model)
                    EventBus.getDefault().post(event)
                }
            }
            2 -> {
                val status3 = p1 as Int
                if (status3 == 1) {
                    val a = activity
                    a.files.remove(model)
                    EventBus.getDefault().post(FileDeleteEvent(model))
                    if (a.files.isEmpty()) {
                        a.finish()
                    } else {
                        a.pageStates.removeAt(a.currentIndex)
                        a.adapter.notifyDataSetChanged()
                        a.updatePageState()
                    }
                }
            }
            3 -> {
                val builder = p1 as RequestBuilder
                // Adds service and route headers. The token and device id go into the query
                // string, while kid (the device token) and path go into the JSON body.
                builder.addHeader("x-service", "air-cloud")
                builder.addHeader("x-route", "/aircloud/v1/photoAlbum/gallery/fileDetail")
                builder.urlBuilder.addQueryParameter("accessToken", activity.viewModel.loginToken)
                val deviceId = activity.viewModel.device?.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                val deviceToken = activity.viewModel.deviceToken
                val path = model.path
                val pair1 = Pair("kid", deviceToken)
                val pair2 = Pair("path", path)
                ViewUtils.setJsonBody(builder, pair1, pair2)
            }
            else -> {
                val builder = p1 as RequestBuilder
                // This variant adds no headers and sets the token through RequestHelper.addParam;
                // its JSON body also carries advanced = 0.
                RequestHelper.addParam(builder, "accessToken", activity.viewModel.loginToken)
                val deviceId = activity.viewModel.device!!.deviceId
                builder.urlBuilder.addQueryParameter("deviceId", deviceId)
                val deviceToken = activity.viewModel.deviceToken
                val path = model.path
                val pair1 = Pair("kid", deviceToken)
                val pair2 = Pair("path", path)
                val pair3 = Pair("advanced", 0)
                ViewUtils.setJsonBody(builder, pair1, pair2, pair3)
            }
        }
    }
}
