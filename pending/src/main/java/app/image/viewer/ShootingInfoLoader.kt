/*
 * Suspending loader that fetches a file's attributes on the IO dispatcher and fills the preview's
 * info panel. The activity's isAlbum flag picks one of two requests; each result is awaited, cast
 * to its model type and written to the views. Views are only switched on when data exists, so
 * empty tag lists or zero dimensions leave the panel as the caller laid it out. Because views are
 * touched after each await, the calling scope's context decides which thread updates them.
 */
package app.image.viewer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.CloudApiCoroutine
import com.dalmerix.cloud.bean.AlbumFileDetailModel
import com.dalmerix.cloud.bean.FileAttrModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import kotlinx.coroutines.async
import app.util5.c0_2
import com.drake.net.internal.NetDeferred

suspend fun CoroutineScope.loadShootingInfo(
    activity: ImagePagerActivity,
    tagList: RecyclerView,
    emptyTagHint: TextView,
    sizeLayout: LinearLayout,
    megapixelLayout: LinearLayout,
    sizeText: TextView,
    megapixelText: TextView,
    file: FileModel,
    shootingDateText: TextView,
) {
    // Cloud files only carry tags; album files also carry size and shooting date
    if (!activity.isAlbum) {
        // The async block runs on Dispatchers.IO and the awaited result is cast to FileAttrModel;
        // any other result type throws ClassCastException here.
        val res = NetDeferred(async(Dispatchers.IO, block = CloudApiCoroutine(ImagePagerOperation(4, file, activity), null, 28)))
        val content = (res.await() as FileAttrModel)
        // With no tags the list and hint keep their previous visibility.
        if (content.tag_list.isNotEmpty()) {
            tagList.setVisibility(View.VISIBLE)
            emptyTagHint.setVisibility(View.GONE)
            c0_2.s(
                tagList,
                content.tag_list.map { TagModel(it) }.let {
                    // Caps the list at ten entries: 14 tags show the first 10, and subList is a
                    // view backed by the mapped list.
                    if (it.size > 10) it.subList(0, 10) else it
                })
        }
    } else {
        val deferred = NetDeferred(async(Dispatchers.IO, block = CloudApiCoroutine(ImagePagerOperation(3, file, activity), null, 27)))
        val detail = (deferred.await() as AlbumFileDetailModel)
        val tag = detail.tags
        // Album details may carry null tags, hence the extra null check that the cloud branch does
        // not need.
        if (tag != null && tag.isNotEmpty()) {
            tagList.setVisibility(View.VISIBLE)
            emptyTagHint.setVisibility(View.GONE)
            c0_2.s(
                tagList,
                tag.map { TagModel(it.tagName) }.let {
                    if (it.size > 10) it.subList(0, 10) else it
                })
        }
        // Shown when either side is positive, so a 0 * 3000 result still displays, with "0.00 MP".
        // Example: 4000 * 3000 = 12,000,000 pixels, / 1,000,000 gives "12.00 MP"; String.format
        // uses the default locale, so the decimal separator can vary.
        if (detail.width > 0 || detail.height > 0) {
            sizeLayout.setVisibility(View.VISIBLE)
            megapixelLayout.setVisibility(View.VISIBLE)
            sizeText.text = "${detail.width} * ${detail.height}"
            megapixelText.text =
                String.format("%.2f MP", (detail.width * detail.height).toDouble() / 1000000)
        }
        // Writes the fetched value back into the shared FileModel, so later readers of
        // file.shootingDate see the server value; the text uses the same seconds-to-milliseconds
        // conversion.
        file.shootingDate = detail.shootingDate
        shootingDateText.text =
            activity.formatTime(file.shootingDate * 1000)
    }
}
