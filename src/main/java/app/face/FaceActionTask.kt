package app.face

import app.account.ActionLambda
import app.album.ui.FaceAlbumFragment
import app.album.ui.albumRequest
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Merges the selected faces into [target] (the merge dialog's OK, kind 5, its one caller): the
 * other selected faces go in as the sources (the request body is ActionLambda 18's), then the
 * selection ends and the list shows again.
 */
class FaceActionTask(
    private val owner: FaceAlbumFragment,
    private val target: AlbumRecognizeModel,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sources = ArrayList(owner.checkedItems.map { it.id }.filter { it != target.id })
        withContext(Dispatchers.IO) {
            albumRequest<Unit>(this, "/aircloud/v1/photoAlbum/person/merge", ActionLambda(owner, sources, target, 18))
        }
        owner.toggleSelectMode()
        owner.refreshPage()
    }
}
