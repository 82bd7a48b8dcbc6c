/*
 * Displays a smart album as a three-column grid with pull-to-refresh. onCreateView must run first,
 * because initView and initData read the lateinit binding. initView wires title-bar clicks to
 * CategoryTabAction kinds 1 to 3, restores the sort settings and sets up the list through
 * AlbumRecognizeSetup2. initData reads the album model from the arguments, sets the title,
 * registers CategoryTabAction kind 0 as the refresh handler and shows loading. refreshData and
 * reloadSmartList show loading again before calling A on the refresh view.
 */
package app.album.ui

import com.drake.brv.utils.setup

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.b1_2
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumSmartModel
import com.tencent.mmkv.MMKV
import com.drake.brv.utils.grid

class SmartAlbumFragment : BaseFragment() {

    lateinit var binding: b1_2
    lateinit var model: AlbumSmartModel
    lateinit var remKv: MMKV

    var itemCount = 0
    /**
     * Sort settings default to 1 and are overwritten from the store in initView.
     */
    var sortField = 1
    var sortType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = b1_2.c(inflater, container)
        return binding.a as LinearLayout
    }

    override fun initView() {
        val content = binding.b as LinearLayout
        StatusBarUtils.fitStatusBar(content)

        (binding.c as TitleBarBinding).titleText.setText(R.string.home_album_category_face)
        ViewUtils.setOnClickAction((binding.c as TitleBarBinding).backButton, CategoryTabAction(this, 1))

        (binding.c as TitleBarBinding).ivRight.visibility = View.VISIBLE
        (binding.c as TitleBarBinding).ivRight.setImageResource(R.drawable.ic_menu_filter)
        ViewUtils.setOnClickAction((binding.c as TitleBarBinding).ivRight, CategoryTabAction(this, 2))
        ViewUtils.setOnClickAction((binding.c as TitleBarBinding).titleText, CategoryTabAction(this, 3))

        // The MMKV store is opened per cache key from the main view model, so sort choices are
        // kept separately for each key; missing entries read as 1.
        remKv = MMKV.mmkvWithID(mainViewModel.getCacheKey())
        sortField = remKv.decodeInt("smart_sort_field", 1)
        sortType = remKv.decodeInt("smart_sort_type", 1)

        val rv = binding.e as RecyclerView
        rv.grid(3)
        val decoration = SpaceItemDecoration(rv.context)
        decoration.spanCount = 1
        decoration.setSpacing(10)
        rv.addItemDecoration(decoration)
        val edgeDecoration = SpaceItemDecoration(rv.context)
        edgeDecoration.includeVisible = true
        edgeDecoration.spanCount = 2
        edgeDecoration.setSpacing(12)
        rv.addItemDecoration(edgeDecoration)

        rv.setup(AlbumRecognizeSetup2(this, 0)::invoke)
    }

    override fun initData() {
        // Throws if the fragment has no arguments or no "model" parcelable. An empty title keeps
        // the default set in initView.
        model = requireArguments().getParcelable<AlbumSmartModel>("model")!!
        if (model.title.isNotEmpty()) {
            (binding.c as TitleBarBinding).titleText.text = model.title
        }
        (binding.d as PageRefreshLayout).C(false)
        val refresh = binding.d as PageRefreshLayout
        refresh.onRefresh(CategoryTabAction(this, 0)::invoke)
        refresh.showLoading()
    }

    /** The sort dialog's name for reloading the smart list ([refreshData]). */
    fun reloadSmartList() = refreshData()

    override fun refreshData() {
        (binding.d as PageRefreshLayout).showLoading()
        (binding.d as PageRefreshLayout).A()
    }

}
