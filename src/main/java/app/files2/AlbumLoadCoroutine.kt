/*
 * Loads one page of albums on the IO dispatcher, then, if any album has a cover, makes a second
 * batch request for cover thumbnails and joins each cover path to the base URL as the album's
 * public URL. Both requests run in sequence through NetDeferred awaits inside the caller's scope,
 * so the view updates at the end run only after both finish. It ends by showing either the empty
 * layout or the content views bound to the list.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.global.AppGlobals as BaseApi
import app.files2.AlbumDialogRequest.Companion as CommonUtils
import app.files2.AlbumDialogRequest as CloudApiCall
import com.dalmerix.cloud.bean.AlbumPageResult
import com.dalmerix.cloud.bean.ThumbResult
import com.drake.brv.utils.models
import com.drake.net.internal.NetDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class AlbumLoadCoroutine(
    val emptyLayout: LinearLayout, val actionButton: Button,
    val contentLayout: RelativeLayout, val titleView: TextView,
    val recyclerView: RecyclerView,
    val fragment: FileListFragment,
    val dark: Boolean
) : suspend (CoroutineScope) -> Unit {
    /** The launch form of the add-to-album dialog (the continuation slot is R8's). */
    constructor(
        emptyLayout: LinearLayout, actionButton: Button, contentLayout: RelativeLayout, titleView: TextView,
        recyclerView: RecyclerView, fragment: FileListFragment, dark: Boolean, continuation: Any?,
    ) : this(emptyLayout, actionButton, contentLayout, titleView, recyclerView, fragment, dark)

    override suspend fun invoke(scope: CoroutineScope) = scope.load()

    /**
     * Each await suspends until its request finishes, and the result is cast to its bean type, so
     * a result of another type throws ClassCastException here.
     */
    suspend fun CoroutineScope.load() {
        val result =
            NetDeferred(
                this.async(
                    CommonUtils.plusContext(
                        Dispatchers.IO,
                        Dispatchers.IO),
                    block = CloudApiCall(FileActionHandler(fragment, 3), null, 24)
                )
            ).await() as AlbumPageResult

        // Every album item gets the dark flag before binding, so its view can pick its theme.
        result.list?.forEach {
            it.dark = dark
        }
        // Only non-empty cover URLs are collected; a null page list makes this null, and the
        // thumbnail request below is skipped.
        val list =
            result.list?.filter { it -> it.coverUrl.isNotEmpty() }?.map { item -> item.coverUrl }
        if (!list.isNullOrEmpty()) {
            val thumbResult = NetDeferred(
                this.async(
                    CommonUtils.plusContext(
                        Dispatchers.IO,
                        Dispatchers.IO),
                    block = CloudApiCall(
                        BatchRequestBuilder(
                            fragment,
                            list,
                            5
                        ),
                        null,
                        25
                    )
                )
            ).await() as ThumbResult

            // Resolve public cover URLs from the returned path map
            result.list!!.filter { it -> it.coverUrl.isNotEmpty() }.map {
                // For example, coverUrl "c1" with pathMap {"c1" to "t/1"} gives baseUrl + "t/1"; a
                // cover missing from the map gets "". The surrounding map is used only for this
                // side effect.
                it.pubUrl = if (thumbResult.pathMap.contains(it.coverUrl)) {
                    BaseApi.baseUrl + thumbResult.pathMap[it.coverUrl]
                }else {
                    ""
                }
            }

        }
        // A null or zero-length list counts as empty; views not named in a branch keep their
        // visibility.
        if (result.list.isNullOrEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            actionButton.visibility = View.GONE
        } else {
            contentLayout.visibility = View.VISIBLE
            actionButton.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            // Assigning models hands the list to the recycler's adapter for display.
            recyclerView.models = result.list
        }
    }
}
