/*
 * Runs one suspend step on a MediaPickerFragment, chosen by type. Types 0, 2 and 3 refresh the
 * upload button, and type 1 shows the empty state only while a binding exists.
 */
package app.filebrowser

import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.drake.brv.utils.models
import kotlinx.coroutines.CoroutineScope

class RefreshHeaderCoroutine(
    val fragment: MediaPickerFragment,
    val type: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        when (type) {
            0 -> with(fragment) {
                updateUploadButton()
            }

            1 -> {
                fragment.binding?.let { it.contentView.showEmpty() }
            }

            2 -> with(fragment) {
                updateUploadButton()
            }

            3 -> with(fragment) {
                updateUploadButton()
            }

            else -> with(fragment) {
                // Any other type recomputes each time header's all flag with hasAllChecked for its
                // date and rebinds it; nothing happens when there are no models or no headers.
                binding!!.recyclerView.models?.filterIsInstance<TimeHeaderModel>()?.let { headers -> if (headers.isNotEmpty()) { for (header in headers) { header.all = hasAllChecked(header.date); header.notifyChange() } } }
            }
        }
    }
}
