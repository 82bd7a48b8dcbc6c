// Stand-in for BRV's PageRefreshLayout (com.drake.brv, not served). BRV builds it on
// SmartRefreshLayout, whose served builds (refresh-layout-kernel 2.0.6, 2.1.0) are compiled against
// the pre-AndroidX support library and cannot load here, so this one is a frame around the list:
// a refresh loads page startIndex again, the user's scrolling to the list's end loads page index; addData
// puts a page into the list's BindingAdapter and stops loading more once hasMore says no more. As in BRV,
// the list is wrapped in a StateLayout, which shows one state at a time: an empty state hides the list.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.drake.statelayout.StateLayout
import com.drake.statelayout.Status

open class PageRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        /** The first page's index. */
        @JvmStatic
        var startIndex = 1
    }

    /** The page the next load asks for. */
    var index = startIndex

    var stateLayout: StateLayout? = null
        private set

    // Set after inflation (as the album pages do), a layout goes to the StateLayout at once
    @LayoutRes var emptyLayout: Int = View.NO_ID
        set(value) { field = value; stateLayout?.emptyLayout = value }
    @LayoutRes var errorLayout: Int = View.NO_ID
        set(value) { field = value; stateLayout?.errorLayout = value }
    @LayoutRes var loadingLayout: Int = View.NO_ID
        set(value) { field = value; stateLayout?.loadingLayout = value }

    var enableRefresh = true
    var enableLoadMore = true

    /** True once a page said no more pages follow; reset by the next refresh. */
    var noMoreData = false
        private set

    var refreshing = false
        private set

    var loading = false
        private set

    private var onRefresh: (PageRefreshLayout.() -> Any?)? = null
    private var onLoadMore: (PageRefreshLayout.() -> Any?)? = null

    private val loadMoreOnScroll = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A scroll the user makes (dy > 0); a list that can't scroll is laid out with dy 0 and asks for no page
            if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore()
        }
    }

    fun onRefresh(block: PageRefreshLayout.() -> Any?): PageRefreshLayout {
        onRefresh = block
        return this
    }

    fun onLoadMore(block: PageRefreshLayout.() -> Any?): PageRefreshLayout {
        onLoadMore = block
        return this
    }

    fun setEnableRefresh(enabled: Boolean): PageRefreshLayout = apply { enableRefresh = enabled }

    fun setEnableLoadMore(enabled: Boolean): PageRefreshLayout = apply { enableLoadMore = enabled }

    fun setNoMoreData(noMoreData: Boolean): PageRefreshLayout = apply { this.noMoreData = noMoreData }

    /** Loads the first page again (what a pull does). */
    fun autoRefresh(): Boolean {
        if (refreshing) return false
        refreshing = true
        loading = false
        index = startIndex
        noMoreData = false
        onRefresh?.invoke(this)
        return true
    }

    /** Loads the next page, unless one is loading or no more pages follow. */
    fun autoLoadMore(): Boolean {
        if (!enableLoadMore || noMoreData || loading || refreshing) return false
        loading = true
        (onLoadMore ?: onRefresh)?.invoke(this)
        return true
    }

    private fun list(): RecyclerView? = findList(this)

    private fun findList(group: ViewGroup): RecyclerView? {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is RecyclerView -> return child
                is ViewGroup -> findList(child)?.let { return it }
            }
        }
        return null
    }

    init {
        // The layout's app:empty_layout / error_layout / loading_layout, as BRV reads them
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            when (attrs!!.getAttributeName(i)) {
                "empty_layout" -> emptyLayout = attrs.getAttributeResourceValue(i, View.NO_ID)
                "error_layout" -> errorLayout = attrs.getAttributeResourceValue(i, View.NO_ID)
                "loading_layout" -> loadingLayout = attrs.getAttributeResourceValue(i, View.NO_ID)
            }
        }
    }

    /** The StateLayout put around the list (the refresh content): its states show in place of the list. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val content = (0 until childCount).map { getChildAt(it) }
        stateLayout = StateLayout(context).also {
            it.emptyLayout = emptyLayout
            it.errorLayout = errorLayout
            it.loadingLayout = loadingLayout
            for (child in content) {
                removeView(child)
                it.addView(child, child.layoutParams)
            }
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** The empty-state layout set after inflation (BRV's emptyLayout setter, as the screens call it). */
    @JvmName("emptyLayoutOf")
    fun setEmptyLayout(@LayoutRes layout: Int) {
        emptyLayout = layout
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        list()?.let {
            it.removeOnScrollListener(loadMoreOnScroll)
            it.addOnScrollListener(loadMoreOnScroll)
        }
    }

    /**
     * Puts a loaded page into [adapter] (the list's own by default): a first page replaces the
     * rows, a later one is appended. [hasMore] decides whether another page can be loaded
     * (the app's rules are Function1 classes answering a Boolean).
     */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        isEmpty: () -> Boolean = { data.isNullOrEmpty() },
        hasMore: BindingAdapter.() -> Any? = { true },
    ) {
        val target = adapter ?: list()?.adapter as? BindingAdapter
            ?: throw UnsupportedOperationException("PageRefreshLayout without a BindingAdapter list")
        if (loading) {
            target.addModels(data)
        } else {
            target.models = data
            if (isEmpty()) {
                showEmpty()
                return
            }
        }
        // The rule reads the index of the page just loaded (the app's `index < total / size`)
        val more = target.hasMore() == true
        index += 1
        showContent(more)
    }

    /** Ends the refresh or load in progress; with [hasMore] false no further page is asked for. */
    fun finish(success: Boolean = true, hasMore: Boolean = true) {
        refreshing = false
        loading = false
        if (success) noMoreData = !hasMore
    }

    fun showContent(hasMore: Boolean = true, tag: Any? = null) {
        stateLayout?.showContent(tag)
        finish(true, hasMore)
    }

    fun showEmpty(tag: Any? = null) {
        stateLayout?.showEmpty(tag)
        finish(true, false)
    }

    fun showError(tag: Any? = null, force: Boolean = false) {
        if (force || stateLayout?.status != Status.CONTENT) stateLayout?.showError(tag)
        finish(false)
    }

    /** Shows the loading state and loads the first page. */
    fun showLoading(tag: Any? = null, refresh: Boolean = true) {
        stateLayout?.showLoading(tag, refresh = false)
        if (refresh) autoRefresh()
    }

    /** Loads the first page again. */
    fun refresh() {
        showLoading()
    }

    // R8's short names of these members, as the decompiled callers use them
    var k1: (PageRefreshLayout.() -> Any?)?
        get() = onRefresh
        set(value) { onRefresh = value }
    var B by ::enableLoadMore
    var j1 by ::enableRefresh
    val Y0 get() = stateLayout

    /** The header's move listener (a pull moves the header); this frame has no pulling header. */
    var b0: Any? = null
    fun A() = refresh()
    fun h() = autoRefresh()
    fun H() = showLoading()
    fun E(hasMore: Boolean) = showContent(hasMore)
    fun F() = showEmpty()
    fun C(enabled: Boolean) = setEnableLoadMore(enabled)
    fun r(enabled: Boolean) = setEnableRefresh(enabled)
}
