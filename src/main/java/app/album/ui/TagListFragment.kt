/*
 * Lists album tags in a three-column grid with a refreshable page. It restores the saved tag sort
 * field and type from an MMKV store keyed by the current cache key. initView sets the title, back
 * button, optional filter button and list setup through AlbumPageAction and TagListHandler.
 * initData reads tag_count and starts loading.
 */
package app.album.ui

import com.drake.brv.utils.setup

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentFileBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.FeatureFlags
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.grid

class TagListFragment : BaseFragment() {

    lateinit var binding: FragmentFileBinding

    var sortField: Int = 0

    var sortType: Int = 0

    var tagCount: Int = 0

    /**
     * Runs at construction, so both values are read before any view exists; a missing key falls
     * back to 1.
     */
    init {
        this.sortField = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("tag_sort_field", 1)
        this.sortType = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("tag_sort_type", 1)
    }

    override fun initData() {
        // tag_count is 0 when the argument is absent, since getInt returns 0 for a missing key.
        this.tagCount = requireArguments().getInt("tag_count")
        this.binding.page.onRefresh(AlbumPageAction(this, 2)::invoke)
        this.binding.page.showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(this.binding.content)
        binding.titleBar.title.setText(R.string.home_category_tags)
        ViewUtils.setOnClickAction(this.binding.titleBar.backButton, AlbumPageAction(this, 0))
        binding.pathBar.header.visibility = View.GONE
        // Without the flag, ivRight gets no icon or click action here.
        if (FeatureFlags.isEnabled()) {
            this.binding.titleBar.ivRight.visibility = View.VISIBLE
            this.binding.titleBar.ivRight.setImageResource(R.drawable.ic_menu_filter)
            ViewUtils.setOnClickAction(binding.titleBar.ivRight, AlbumPageAction(this, 1))
        }
        this.binding.rv.grid(3)
        binding.rv.addItemDecoration(
            SpaceItemDecoration(binding.rv.context).apply {
                spanCount = 2
                setSpace(12)
            }
        )
        binding.rv.addItemDecoration(
            SpaceItemDecoration(binding.rv.context).apply {
                spanCount = 1
                setSpace(16)
            }
        )
        this.binding.rv.setup(TagListHandler(0, this)::invoke)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = FragmentFileBinding.inflate(inflater, group)
        return binding.root
    }
}
