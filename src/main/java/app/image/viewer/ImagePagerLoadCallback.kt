/*
 * Receives load progress for one page's media and updates the pager only while that page is still
 * the one shown. Codes 0 and 2 set the original-image button text, unless the load was flagged
 * original. Code 1 reloads the media and, for an original load, shares the cached file.
 */
package app.image.viewer

import app.mime.kvStore
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import app.mime.formatSize

// Load progress callback of a page's media
class ImagePagerLoadCallback(
    @JvmField val activity: ImagePagerActivity,
    @JvmField val fragment: MediaPreviewFragment,
    @JvmField val original: Boolean,
) : (String, Int, Int, String) -> Unit {
    override fun invoke(filePath: String, progress: Int, total: Int, cachePath: String) {
        val files = activity.files
        val index = activity.currentIndex
        val currentPath = files[index].path
        val frag = fragment
        // A report for a page already swiped away, or for another path, is ignored, so it cannot
        // overwrite the current page's label or trigger a share.
        if (frag.file.path == currentPath && frag.file.path == filePath) {
            val isOriginal = original
            when (progress) {
                0 -> {
                    if (!isOriginal) {
                        val binding = activity.binding
                        // The total value reported with code 0 is formatted into the
                        // image_load_original text.
                        binding.originalText.setText(activity.getString(R.string.image_load_original, total))
                    }
                }
                1 -> {
                    activity.reloadMedia()
                    if (isOriginal) {
                        frag.shareFile(cachePath)
                    }
                }
                2 -> {
                    if (!isOriginal) {
                        val binding = activity.binding
                        val size = files[index].size
                        val kv = kvStore
                        // Code 2 restores the button label with the current file's size passed
                        // through formatSize.
                        binding.originalText.setText(activity.getString(R.string.btn_original, formatSize(size)))
                    }
                }
            }
        }
    }
}
