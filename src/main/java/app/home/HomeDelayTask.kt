/*
 * Runs one of three delayed UI actions on a HomeFragment, chosen by method. After 500 ms it
 * finishes the page refresh; after 3 seconds it replaces the backup panel with a background tip;
 * after 60 ms it opens a file list at the view model's EFS path.
 */
package app.home

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import java.util.ArrayList
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import androidx.core.os.bundleOf
import app.filebrowser.FileListFragment

class HomeDelayTask(private val fragment: HomeFragment, private val method: Int) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    private val kind get() = method

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
            0 -> {
                kotlinx.coroutines.delay(500)
                fragment.binding!!.page.finish()
            }
            1 -> {
                val duration = 3.seconds
                delay(duration)
                // The binding is read only after the delay, and the !! throws if the fragment's
                // view is gone by then.
                val binding = fragment.binding!!
                binding.backupFinishText.setText(fragment.getString(R.string.home_backup_background_tip))
                // Android visibility values are used here: 0 is View.VISIBLE, so the tip appears,
                // and 8 is View.GONE, so the backup layout is hidden.
                binding.backupFinishText.setVisibility(0)
                binding.backupLayout.setVisibility(8)
            }
            else -> {
                kotlinx.coroutines.delay(60)
                val folder = FileModel(
                    fragment.getString(R.string.file_space_efs),
                    fragment.getMainViewModel().efsPath
                )
                // The folder is passed under "path" together with an empty "folder" list.
                val args = bundleOf("path" to folder, "folder" to ArrayList<Any>())
                fragment.hostActivity.start(FileListFragment().apply { arguments = args })
            }
        }
    }
}
