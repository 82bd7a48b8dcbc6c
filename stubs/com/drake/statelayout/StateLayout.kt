// Stand-in for StateLayout (com.drake.statelayout, not served): a frame that shows its content,
// or instead a loading, empty or error view inflated from the layout ids it is given.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

enum class Status { LOADING, EMPTY, ERROR, CONTENT }

open class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @LayoutRes var emptyLayout: Int = View.NO_ID
    @LayoutRes var errorLayout: Int = View.NO_ID
    @LayoutRes var loadingLayout: Int = View.NO_ID

    var status: Status = Status.CONTENT
        private set

    private var content: View? = null
    private val stateViews = HashMap<Status, View>()
    private var onRefresh: (StateLayout.(tag: Any?) -> Unit)? = null

    fun onRefresh(block: StateLayout.(tag: Any?) -> Unit): StateLayout {
        onRefresh = block
        return this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
    }

    fun showLoading(tag: Any? = null, silent: Boolean = false, refresh: Boolean = true) {
        if (!silent) show(Status.LOADING, loadingLayout)
        if (refresh) onRefresh?.invoke(this, tag)
    }

    /** Fills the empty view each time it shows. */
    var b: (View.(tag: Any?) -> Any?)? = null

    fun onEmpty(block: View.(tag: Any?) -> Any?): StateLayout {
        b = block
        return this
    }

    fun showEmpty(tag: Any? = null) {
        show(Status.EMPTY, emptyLayout)
        stateViews[Status.EMPTY]?.let { view -> b?.invoke(view, tag) }
    }

    /**
     * The tag is dropped because this stub has no error or content callback. StateLayout hands the
     * tag to the block set with onError or onContent each time that state shows.
     */
    fun showError(tag: Any? = null) = show(Status.ERROR, errorLayout)

    fun showContent(tag: Any? = null) = show(Status.CONTENT, View.NO_ID)

    private fun show(status: Status, @LayoutRes layout: Int) {
        if (content == null && childCount > 0) content = getChildAt(0)
        this.status = status
        val view = if (status == Status.CONTENT) content else if (layout == View.NO_ID) null else
            stateViews.getOrPut(status) { LayoutInflater.from(context).inflate(layout, this, false).also { addView(it) } }
        content?.visibility = if (status == Status.CONTENT || view == null) View.VISIBLE else View.GONE
        for ((s, v) in stateViews) v.visibility = if (s == status) View.VISIBLE else View.GONE
    }
}
