package widget

import android.view.View

/**
 * Gives [target] the height of [source] once [source] has been laid out (the update dialog's
 * background follows its content), then stops listening.
 */
class MatchHeightLayoutListener(private val target: View, private val source: View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        val params = target.layoutParams
        params.height = source.height
        target.layoutParams = params
        target.requestLayout()
    }
}
