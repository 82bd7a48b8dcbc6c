package app.face

import app.album.ui.FaceAlbumFragment
import app.album.ui.PersonHideRequest
import app.album.ui.albumRequest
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
        val ids = ArrayList(faces.map { it.id })
        withContext(Dispatchers.IO) {
            albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/person/pin", PersonHideRequest(owner, ids, pin, 1))
        }
        owner.toggleSelectMode()
        owner.refreshPage()
    }
}

/**
 * Hides the selected faces from the face list, or shows them again when the list is the hidden
 * faces (the selection menu's hide entry, ActionCoroutine 3), then shows the list again.
 */
suspend fun hideFaces(scope: CoroutineScope, owner: FaceAlbumFragment) {
    val ids = ArrayList(owner.checkedItems.map { it.id })
    val hide = owner.listType != 1
    withContext(Dispatchers.IO) {
        albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/person/hide", PersonHideRequest(owner, ids, hide, 0))
    }
    owner.toggleSelectMode()
    owner.refreshPage()
}
