/*
 * Wraps an already inflated storage-confirm layout. bind takes its root and finds the title bar,
 * tip text, list and OK button by id.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Views of StorageConfirmFragment (layout fragment_storage_confirm): the plan text, its disks, and confirm. */
class FragmentStorageConfirmBinding(
    @JvmField val content: LinearLayout,
    @JvmField val includeTitlebar: TitleBarBinding,
    @JvmField val title: TextView,
    @JvmField val list: RecyclerView,
    @JvmField val confirmButton: AppCompatButton,
) : ViewBinding {
    /**
     * Returns content, which is the root itself, because bind passes the bound view into that
     * slot.
     */
    override fun getRoot(): LinearLayout = content

    companion object {
        /**
         * The view must be a LinearLayout or the cast throws. Ids tv_tip, rv and btn_ok fill
         * title, list and confirmButton.
         */
        @JvmStatic
        fun bind(view: View): FragmentStorageConfirmBinding = FragmentStorageConfirmBinding(
            view as LinearLayout,
            TitleBarBinding.bind(view.findViewById(R.id.include_titlebar)),
            view.findViewById(R.id.tv_tip),
            view.findViewById(R.id.rv),
            view.findViewById(R.id.btn_ok),
        )
    }
}
