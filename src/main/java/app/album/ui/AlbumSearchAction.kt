/*
 * Dispatches the album search screen's callbacks by caseId, chosen when each instance is created:
 * navigation, starting load coroutines on the fragment, binding list rows, and building request
 * bodies. Request branches cast p0 to RequestBuilder and put the view model's kid in the body,
 * adding the search box text as keyword where the search is by keyword. Row-binding branches cast
 * p0 to a BindingViewHolder and create the row's view binding lazily, then cache it. Every branch
 * returns Unit, and a caseId paired with the wrong argument type fails its cast.
 */
package app.album.ui

import com.drake.brv.BindingAdapter

import app.log.LogHelper.Companion.attachRefreshFragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fade.RequestBuilder
import app.log.LogHelper
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumSearchPage
import app.binding.AlbumSearchFileBaseBinding as ItemAlbumSearchFileBinding
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels

class AlbumSearchAction(
    private val fragment: AlbumSearchFragment,
    private val caseId: Int
) : Function1<Any, Any> {
    override fun invoke(p0: Any): Any {
        when (caseId) {
            0 -> {
                fragment.navigator.finish()
            }
            1 -> {
                // Cases 1 and 2 start the same load, passing the inverse of smartMode and true;
                // case 9 differs only in passing false.
                fragment.attachRefreshFragment(block = AlbumLoadCoroutine2(fragment, !fragment.smartMode, true, null))
            }
            2 -> {
                fragment.attachRefreshFragment(block = AlbumLoadCoroutine2(fragment, !fragment.smartMode, true, null))
            }
            3 -> {
                fragment.attachRefreshFragment(block = AlbumLoadCoroutine(fragment, null, 0))
            }
            4 -> {
                // Opens the file search screen, handing over the current search box text under the
                // keyWord argument.
                val navigator = fragment.navigator
                val str = fragment.binding.input.text.toString()
                val bundle = Bundle()
                bundle.putString("keyWord", str)
                val fragment2 = SearchFilesFragment()
                fragment2.setArguments(bundle)
                navigator.navigate(fragment2)
            }
            5 -> {
                // p0 is the callback's Boolean result; the AI album screen opens only on true,
                // with an empty argument bundle.
                if (p0 as Boolean) {
                    val navigator2 = fragment.navigator
                    val bundle2 = Bundle()
                    val fragment3 = AlbumAiFragment()
                    fragment3.setArguments(bundle2)
                    navigator2.navigate(fragment3)
                }
            }
            6 -> {
                val h = p0 as BindingAdapter.BindingViewHolder
                val itemView = h.itemView
                // Page rows host their own RecyclerView, which gets the page's items as models;
                // file rows get a data binding; other view types are left untouched.
                if (h.getItemViewType() == R.layout.item_album_search_page) {
                    val pm = h.getModel() as AlbumSearchPage
                    val rv1 = itemView.findViewById<RecyclerView>(R.id.rv_page)!!
                    rv1.setModels(pm.items)
                } else if (h.getItemViewType() == R.layout.item_album_search_file) {
                    val vm = h.getModel() as AlbumFileModel
                    // The binding is created once per holder through the binding class's static bind method
                    var binding = h.viewBinding as ItemAlbumSearchFileBinding?
                    if (binding == null) {
                        val bound = ItemAlbumSearchFileBinding::class.java
                            .getMethod("l", View::class.java)
                            .invoke(null, itemView)
                            ?: throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemAlbumSearchFileBinding")
                        binding = bound as ItemAlbumSearchFileBinding
                        h.viewBinding = binding
                    }
                    // Each bind sets both the file model and the main view model as settings, so a
                    // reused binding shows the current row.
                    binding.setAlbumFile(vm)
                    binding.setAlbumSettings(fragment.mainViewModel)
                }
            }
            7 -> {
                fragment.showSearchInput()
            }
            8 -> {
                val h2 = p0 as BindingAdapter.BindingViewHolder
                // Same lazy binding as the file branch of case 6, but only file rows are handled
                // here.
                if (h2.getItemViewType() == R.layout.item_album_search_file) {
                    val vm2 = h2.getModel() as AlbumFileModel
                    var binding2 = h2.viewBinding as ItemAlbumSearchFileBinding?
                    if (binding2 == null) {
                        val bound2 = ItemAlbumSearchFileBinding::class.java
                            .getMethod("l", View::class.java)
                            .invoke(null, h2.itemView)
                            ?: throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemAlbumSearchFileBinding")
                        binding2 = bound2 as ItemAlbumSearchFileBinding
                        h2.viewBinding = binding2
                    }
                    binding2.setAlbumFile(vm2)
                    binding2.setAlbumSettings(fragment.mainViewModel)
                }
            }
            9 -> {
                fragment.attachRefreshFragment(block = AlbumLoadCoroutine2(fragment, !fragment.smartMode, false, null))
            }
            10 -> {
                p0 as RequestBuilder
                val kid: String = fragment.getMainViewModel().kid
                // Only the kid goes into the body, as in cases 13 to 15 and the default branch.
                ViewUtils.setJsonBody(p0, Pair("kid", kid))
            }
            11 -> {
                p0 as RequestBuilder
                val kid2: String = fragment.getMainViewModel().kid
                // Keyword search capped at a limit of 96; case 12 sends the same keyword without a
                // limit.
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid2),
                    Pair("keyword", fragment.binding.input.text.toString()),
                    Pair("limit", 96)
                )
            }
            12 -> {
                p0 as RequestBuilder
                val kid3: String = fragment.getMainViewModel().kid
                ViewUtils.setJsonBody(
                    p0,
                    Pair("kid", kid3),
                    Pair("keyword", fragment.binding.input.text.toString())
                )
            }
            13, 14, 15 -> {
                p0 as RequestBuilder
                val kid4: String = fragment.getMainViewModel().kid
                ViewUtils.setJsonBody(p0, Pair("kid", kid4))
            }
            else -> {
                p0 as RequestBuilder
                val kid5: String = fragment.getMainViewModel().kid
                ViewUtils.setJsonBody(p0, Pair("kid", kid5))
            }
        }
        return Unit
    }
}
