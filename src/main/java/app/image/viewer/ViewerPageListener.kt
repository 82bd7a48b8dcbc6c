/*
 * Page-change listener for the image pager in which only onPageSelected does work. When the page
 * being left holds a file with file_type 1 whose player exists, is not released and is playing, it
 * hides the loading state and the video layout, shows the cover and play button, and releases the
 * player on an IO coroutine. Only after that does it store the new position in
 * activity.currentIndex and ask the activity to refresh. The range check keeps a stale or negative
 * currentIndex from indexing files.
 */
package app.image.viewer

import kotlinx.coroutines.Dispatchers

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ViewerPageListener(private val activity: ImagePagerActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * currentIndex still points at the page being left, so the old page is handled before it is
     * overwritten.
     */
    override fun onPageSelected(position: Int) {
        // Stop the video of the page being left
        if (activity.files.size > activity.currentIndex
            && activity.currentIndex >= 0
        ) {
            // Only file_type 1 gets the stop treatment; every other type skips straight to the
            // index update.
            if ((activity.files[activity.currentIndex] as FileModel).file_type
                == 1
            ) {
                // The safe cast yields null when the adapter item is not a MediaPreviewFragment,
                // and the null check below then skips the page.
                val current = activity.adapter
                    .getItem(
                        activity.currentIndex,
                    ) as? MediaPreviewFragment
                if (current?.mediaPlayer
                        != null
                ) {
                    // A paused player, or one already released, is left untouched; only a playing
                    // one is stopped and released.
                    if (current.mediaPlayer?.isReleased?.not() == true
                        && current.mediaPlayer?.isPlaying == true
                    ) {
                        current.hideLoading()
                        current.binding!!.videoLayout.setVisibility(
                            View.GONE
                        )
                        current.binding!!.iv.setVisibility(
                            View.VISIBLE
                        )
                        current.binding!!.ivStartPlay.setVisibility(
                            View.VISIBLE
                        )
                        // The release runs in a fresh CoroutineScope on Dispatchers.IO, not tied
                        // to the activity's lifecycle; the views above are reset first on the
                        // calling thread.
                        CoroutineScope(Dispatchers.IO).launch { ReleasePlayerCoroutine(current, null).invoke(this, null) }
                    }
                }
            }
        }
        activity.currentIndex =
            position
        // Runs after the assignment, so the refresh sees the newly selected position.
        activity.refreshCurrentPage()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}
