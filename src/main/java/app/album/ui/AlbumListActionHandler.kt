/*
 * Runs one of several actions for a CategoryTabFragment, chosen by the code given at construction,
 * so one class serves many (Any?) -> Any? callbacks. Codes 0 to 5 react to the UI: refreshing,
 * closing, or opening tag, album and face screens. Code 6 and above fill a RequestBuilder's JSON
 * body with the view model's kid. param1 is cast to whatever the chosen action expects, so a
 * mismatched argument throws ClassCastException.
 */
package app.album.ui

import ui.Helpers


import android.os.Bundle
import android.widget.TextView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import app.fade.RequestBuilder
import app.album.ui.CategoryTabLoad as TaskCoroutine
import app.mime.ViewUtils
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.pages.AlbumPages

class AlbumListActionHandler(private val owner: CategoryTabFragment, private val action: Int) : Function1<Any?, Any?> {
    override fun invoke(param1: Any?): Any? {
        when (action) {
            0 -> {
                param1 as PageRefreshLayout
                // Starts the loading task tied to the fragment's destroy and assigns
                // RefreshFinishHandler as the finallyBlock of the returned scope.
                owner.launchScope(TaskCoroutine(owner, null, 1))
                    .finallyBlock = RefreshFinishHandler(owner, 0)
            }
            1 -> {
                owner.baseActivity.finish()
            }
            2 -> {
                val fragment1 = owner.baseActivity
                // Text that is not a whole number, such as an empty view, throws
                // NumberFormatException here.
                val textCount = (owner.binding.tvTagCount as TextView).text.toString().toInt()
                val bundle = Helpers.bundleWithInt(textCount, "tag_count")
                val pane = TagListFragment()
                pane.setArguments(bundle)
                fragment1.startFragment(pane)
            }
            3 -> {
                owner.hostActivity.startFragment(AlbumPages.newPage())
            }
            4 -> {
                val activity = owner.baseActivity
                val bundle = Bundle()
                val fragment = FaceAlbumFragment()
                fragment.setArguments(bundle)
                activity.startFragment(fragment)
            }
            5 -> {
                val textView = owner.binding.tvFaceEmpty as TextView
                val target = owner.getString(R.string.home_album_face_all_hide)
                // The face album opens only when the empty-state text equals the all-hidden
                // message; any other text makes this click do nothing.
                if (textView.text == target) {
                    val activity = owner.baseActivity
                    val bundle = Bundle()
                    val fragment = FaceAlbumFragment()
                    fragment.setArguments(bundle)
                    activity.startFragment(fragment)
                }
            }
            6 -> {
                val builder = param1 as RequestBuilder
                ViewUtils.setJsonBody(builder, Pair("kid", owner.mainViewModel.kid))
            }
            else -> {
                val builder = param1 as RequestBuilder
                val kid = owner.mainViewModel.kid
                ViewUtils.setJsonBody(
                    builder,
                    Pair("kid", kid),
                    Pair("sortType", 1),
                    Pair("sortField", 1),
                    Pair("prevCursor", 0),
                    Pair("nextCursor", 1),
                    Pair("pageSize", 5)
                )
            }
        }
        // Always Unit, whatever action ran.
        return Unit
    }
}
