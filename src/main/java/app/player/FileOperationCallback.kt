/*
 * One callback class serves five flows, selected by mode. Mode 0 reacts to a delete result by
 * dropping the file from the player's list and moving playback on. Mode 1 moves the file through
 * the host VideoPlayActivity once the user confirms. Modes 2 to 4 fill in an outgoing
 * RequestBuilder with the access token, the device id as a query parameter, and a JSON body built
 * from the file and view-model state.
 */
package app.player

import app.mime.setJsonBody
import app.fade.RequestBuilder
import app.fade.addParam
import app.serializer.FileDeleteEvent
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.video.VideoPlayActivity
import org.greenrobot.eventbus.EventBus

class FileOperationCallback(
    val fragment: VideoPlayerFragment,
    val fileModel: FileModel,
    val mode :Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(mode){
            0 -> {
                // A result of 1 counts as success; any other value leaves the list and playback
                // unchanged.
                if (p1 as Int == 1) {
                    fragment.fileList.remove(fileModel)
                    // 通知删除结果
                    EventBus.getDefault().post(FileDeleteEvent(fileModel))
                    // After the removal, later items shift down, so currentIndex already points at
                    // the next file. If it now equals the size, there is nothing after it and
                    // playback wraps to the first file. Example: three files with currentIndex 2;
                    // removing one leaves size 2, so the index resets to 0.
                    if (fragment.fileList.isEmpty()) {
                        fragment.hostActivity.finish()
                    } else if (fragment.currentIndex == fragment.fileList.size) {
                        fragment.currentIndex = 0
                        fragment.loadFile(fragment.fileList[0])
                    } else {
                        fragment.loadFile(fragment.fileList[fragment.currentIndex])
                    }
                }
                return Unit
            }

            1 -> {
                if ((p1 as Boolean)) {
                    (fragment.hostActivity as VideoPlayActivity).moveToEfs(
                        listOf(fileModel),
                    )
                }
            }

            2 -> {
                val request = p1 as RequestBuilder
                request.addParam(
                    "accessToken",
                    fragment.mainViewModel.loginToken,
                )
                // device must be set at this point; otherwise the !! throws NullPointerException.
                request.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                request.setJsonBody(
                    Pair("path", fileModel.path),
                    Pair("kid", fragment.mainViewModel.deviceToken),
                )
            }

            3 -> {
                val request = p1 as RequestBuilder
                request.addParam(
                    "accessToken",
                    fragment.mainViewModel.loginToken,
                )
                request.httpUrl.addQueryParameter("deviceId", fragment.mainViewModel.device!!.deviceId)
                request.setJsonBody(
                    Pair("kid", fragment.mainViewModel.deviceToken),
                    Pair("path", fileModel.path),
                    Pair("advanced", 0),
                )
            }

            else -> {
                val request = p1 as RequestBuilder
                request.addParam(
                    "accessToken",
                    fragment.mainViewModel.loginToken,
                )
                request.httpUrl.addQueryParameter(
                    "deviceId",
                    fragment.mainViewModel.device!!.deviceId,
                )
                // Requests the parent folder's entries from offset 0, at most 1000 items, in the
                // player's current sort order. File.parent is null for a path that has no
                // directory part.
                request.setJsonBody(
                    Pair("path", java.io.File(fileModel.path).parent),
                    Pair("offset", 0),
                    Pair("len", 1000),
                    Pair(
                        "sort_type",
                        fragment.sortFileType,
                    ),
                    Pair(
                        "kid",
                        fragment.mainViewModel.deviceToken,
                    ),
                )
            }
        }
        return Unit
    }
}
