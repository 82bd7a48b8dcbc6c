/*
 * Shows the user's albums in a two-column grid inside a page-refresh layout, with toolbar buttons
 * for filter and add. The filter, add and refresh actions are passed to AlbumListAction, which is
 * imported as AlbumActions, with ids 1, 2 and 3. Empty-state handling is passed to AlbumSetup id
 * 2. `_binding` exists only between onCreateView and onDestroyView, so initView, initData and
 * reload must run inside that window. EventBus registration follows the view's lifetime, and each
 * subscribed event triggers a reload.
 */
package app.album.ui

import app.album.ui.AlbumListAction as AlbumActions
import com.drake.brv.DividerOrientation

import com.drake.brv.utils.setup

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.b1_2
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.mime.setOnClickAction
import app.serializer.RefreshEvent
import app.events.TagsSavedEvent
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.grid

class AlbumFragment : FileActionsFragment() {

    private var _binding: b1_2? = null

    /**
     * Both sort settings are read from the MMKV store named by the cache key, with a default of 1.
     * They are read once when the fragment is built, so changes saved later are seen only if the
     * field is reassigned.
     */
    @JvmField var sortField = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("album_sort_field", 1)
    @JvmField var sortType = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("album_sort_type", 1)
    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = b1_2.c(inflater, container)
        return binding.a as LinearLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here means no event can reach reload after `_binding` is cleared, which
        // would otherwise make `binding` throw NullPointerException.
        EventBus.getDefault().unregister(this)
        _binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent) {
        reload()
    }

    /** A new album was made (the create dialog's CreateFileTask): the list shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TagsSavedEvent) = reload()

    /** An album was deleted from its own page (AddAlbumTask): the list drops it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: app.serializer.AlbumChangeEvent) = reload()

    /**
     * This shows the loading state and then calls the layout's A(). Because it uses `binding`, it
     * is only valid while the view exists.
     */
    override fun reload() {
        (binding.d as PageRefreshLayout).showLoading()
        (binding.d as PageRefreshLayout).A()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.b as LinearLayout)
        val toolbarBinding = binding.c as TitleBarBinding
        (toolbarBinding.title as TextView).setText(R.string.home_album)

        (toolbarBinding.backButton as ImageView).setOnClickAction {
            hostActivity.onBackPressed()
        }
        (toolbarBinding.ivRight as ImageView).setImageResource(R.drawable.ic_menu_filter)
        toolbarBinding.ivRight.setOnClickAction {
            AlbumActions(this, 1).invoke(null)
        }
        toolbarBinding.rightAction.isVisible = true
        (toolbarBinding.ivTask as ImageView).setImageResource(R.drawable.ic_menu_add)
        toolbarBinding.ivTask.setOnClickAction {
            AlbumActions(this, 2).invoke(null)
        }
        val recyclerView = binding.e as RecyclerView
        // The grid has two columns. The two decorations below add grid spacing of 16, with
        // `includeVisible` set, and then vertical spacing of 11.
        recyclerView.grid(2)

        recyclerView.addItemDecoration(
            DefaultDecoration(recyclerView.context).apply {
                includeVisible = true
                orientation = DividerOrientation.GRID
                setDivider(16, true)
            }
        )
        recyclerView.addItemDecoration(
            DefaultDecoration(recyclerView.context).apply {
                orientation = DividerOrientation.VERTICAL
                setDivider(11, true)
            }
        )
        // AlbumSetup id 1 configures the adapter for this fragment.
        recyclerView.setup(AlbumSetup(this, 1)::invoke)
        // initView can run again when the view is recreated, and EventBus throws if a subscriber
        // registers twice, so the registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initData() {
        (binding.d as PageRefreshLayout).emptyLayout = R.layout.layout_album_empty
        val refreshLayout = binding.d as PageRefreshLayout
        val emptyAction = AlbumSetup(this, 2)
        // With a safe call, nothing is assigned when Y0 is null.
        refreshLayout.Y0?.b = emptyAction
        val pageLayout = binding.d as PageRefreshLayout
        // The refresh handler is attached before the first showLoading.
        pageLayout.onRefresh(AlbumActions(this, 3)::invoke)
        pageLayout.showLoading()
    }


}
