/*
 * Handles clicks on the search page: kind 0 goes back and any other kind toggles select all.
 */
package app.album.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R

/**
 * View.OnClickListener
 * Back click (kind 0) and select all toggle (other kinds) of the search page.
 */
class SelectAllClickListener(
    val fragment: SearchFilesFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.onBackPressed()
            else -> fragment.run {
                // The label text is the state: showing "select all" checks every row and flips the
                // label to "select nothing", otherwise every row is unchecked and the label is
                // reset.
                if (binding.titleBar.selectAllText.text == getString(R.string.file_select_all)) {
                    binding.titleBar.selectAllText.setText(R.string.file_select_nothing)
                    binding.rv.bindingAdapter.checkedAll(true)
                } else {
                    binding.titleBar.selectAllText.setText(R.string.file_select_all)
                    binding.rv.bindingAdapter.checkedAll(false)
                }
            }
        }
    }
}
