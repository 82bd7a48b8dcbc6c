package app.home

import android.view.View

/** The computer space page's title bar: 0 back, else the right icon shows or hides the actions panel. */
class PcSpaceClickHandler(private val fragment: PcSpaceFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) {
        if (kind == 0) {
            fragment.hostActivity.onBackPressed()
            return
        }
        val panel = fragment.binding!!.panel
        panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
