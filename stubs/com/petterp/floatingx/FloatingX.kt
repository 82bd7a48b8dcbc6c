// Stand-in for FloatingX (io.github.petterpx:floatingx, not served): an app-wide floating view laid
// over an activity's content view. Only what the app uses: the control (is the view showing), its
// platform part (the view and the parent it goes into), the config (enable flag, log) and the view
// with its holder, which inflates the app's own layout.
package com.petterp.floatingx

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.WeakReference

/** The floating view's log. */
class FxLog(private val tag: String) {
    fun d(message: String) {
        Log.d(tag, message)
    }
}

/** What the floating view shows ([layoutId]) and whether it is enabled. */
class FxConfig(val layoutId: Int) {
    var enableFx = false
        private set
    val fxLog = FxLog("FloatingX")

    fun setEnableFx(enable: Boolean) {
        enableFx = enable
    }
}

/** The inflated layout's views by id. */
class FxViewHolder(val itemView: View) {
    fun getView(id: Int): View = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        (getView(id) as TextView).text = text
    }

    fun setImageResource(id: Int, resId: Int) {
        (getView(id) as ImageView).setImageResource(resId)
    }
}

/** The floating view: a frame holding the config's layout. */
class FxManagerView(private val config: FxConfig, context: Context) : FrameLayout(context) {
    var viewHolder: FxViewHolder? = null
        private set
    private var containerView: View? = null

    fun initView() {
        containerView = LayoutInflater.from(context).inflate(config.layoutId, this, false).also { addView(it) }
        viewHolder = FxViewHolder(this)
    }

    fun getContainerView(): View? = containerView
}

/** Where the view lives: the view once made, and the (weakly held) parent it is added to. */
class FxPlatformProvider(val config: FxConfig) {
    var managerView: FxManagerView? = null
    var containerGroup: WeakReference<ViewGroup>? = null
}

/** The app's handle on the floating view. */
class FxAppControl(val config: FxConfig) {
    val platformProvider = FxPlatformProvider(config)

    /** Showing: made, attached to a parent and visible. */
    fun isShow(): Boolean {
        val view = platformProvider.managerView ?: return false
        return view.parent != null && view.visibility == View.VISIBLE
    }

    companion object {
        /** A control whose view goes over [activity]'s content view, showing [layoutId]. */
        @JvmStatic
        fun install(activity: Activity, layoutId: Int): FxAppControl = FxAppControl(FxConfig(layoutId)).apply {
            platformProvider.containerGroup = WeakReference(activity.findViewById(android.R.id.content))
        }
    }
}
