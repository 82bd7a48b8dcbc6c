package app.face

import app.album.ui.FaceAlbumFragment
import app.album.ui.albumRequest
import app.fade.RequestBuilder
import app.mime.ViewUtils.setJsonBody
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pins the selected faces to the top of the face list, or unpins them (the selection menu's pin
 * entry; kind 7, its one caller: [pin] is true when any of them is not pinned yet), then shows the
 * list again.
 */
class FacePinTask(
    private val faces: List<AlbumRecognizeModel>,
    private val pin: Boolean,
    private val owner: FaceAlbumFragment,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val kid = owner.mainViewModel.kid
        val ids = faces.map { it.id }
        withContext(Dispatchers.IO) {
            albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/person/pin", { b: Any? ->
                setJsonBody(b as RequestBuilder, "kid" to kid, "personIds" to ids, "pin" to pin)
            })
        }
        owner.toggleSelectMode()
        owner.refreshPage()
    }
}
