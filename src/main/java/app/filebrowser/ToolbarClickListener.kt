/*
 * Handles MediaBrowseFragment title bar clicks by code. Code 0 is a back button whose target
 * depends on an adapter flag, and code 1 forwards to the fragment's onBackPressed. Any other code
 * toggles select all.
 */
package app.filebrowser

import android.view.View
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter

class ToolbarClickListener(private val fragment: MediaBrowseFragment, private val code: Int) : View.OnClickListener {
    
    override fun onClick(view: View?) {
        when (code) {
            0 -> {
                val adapter = fragment.binding!!.rv.bindingAdapter
                if (adapter.y) {
                    fragment.onBackPressed()
                } else {
                    fragment.hostActivity.onBackPressed()
                }
            }
            1 -> fragment.onBackPressed()
            else -> {
                val txt = fragment.binding!!.titleBar.selectText.text
                // The label doubles as state. While it reads file_select_all, everything gets
                // checked and the label switches; otherwise all checks are cleared and the label
                // is restored.
                if (txt == fragment.getString(R.string.file_select_all)) {
                    fragment.binding!!.titleBar.selectText.setText(R.string.file_select_nothing)
                    fragment.binding!!.rv.bindingAdapter.checkedAll(true)
                } else {
                    fragment.binding!!.titleBar.selectText.setText(R.string.file_select_all)
                    fragment.binding!!.rv.bindingAdapter.checkedAll(false)
                }
            }
        }
    }
}
