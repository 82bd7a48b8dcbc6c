package app.album.ui

import app.fade.RequestBuilder
import com.dalmerix.cloud.bean.GalleyDirModel
import kotlinx.coroutines.CoroutineScope

/**
 * The album folders request as a suspend block (GalleryScanTask runs it on IO): [block] fills the
 * request (GalleryDirActions 4 / 5); kind 1 reads the folders for the first load, any other kind
 * for the scan poll.
 */
class GalleyDirRequest(
    private val block: (Any) -> Any?,
    completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> List<GalleyDirModel> {
    override suspend fun invoke(scope: CoroutineScope): List<GalleyDirModel> =
        if (kind == 1) {
            ApiRequest().fetchGalleyDirs(scope) { block(this) }
        } else {
            ApiRequest().fetchGalleyDirList(scope) { block(this) }
        }
}
