package tasks

import android.os.Bundle
import app.mime.setJsonBody
import app.filebrowser.SpaceFileFragment
import app.files2.deviceCall
import com.dalmerix.cloud.bean.SpaceListResult
import com.dalmerix.cloud.ui.activity.OpenInCbActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The share-in screen's space load ([kind] 22, OpenInCbActivity.showFilesOrLoad): the device's spaces
 * (get_space_list, as the space page's older list call) go into the session, then the handed-in files
 * show in SpaceFileFragment, which saves them into the system space.
 */
class ScopeTask(
    private val activity: OpenInCbActivity,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val session = activity.viewModel
        val result = withContext(Dispatchers.IO) {
            deviceCall<SpaceListResult>("/gateway/api/v1/basic/file/get_space_list") { it.setJsonBody("kid" to session.kid) }
        }
        session.updateSpaces(result.space_list)
        if (session.files.isNotEmpty()) {
            activity.showFragment(SpaceFileFragment().apply { arguments = Bundle() })
        }
    }
}
