/*
 * Wraps an already inflated storage-create layout. bind takes its root and finds the title bar,
 * device image and name, create button and ignore text by id; there is no inflate of its own.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/** Views of StorageCreateFragment (layout fragment_storage_create): the device to set up, create and ignore. */
class FragmentStorageCreateBinding(
    @JvmField val content: LinearLayout,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val deviceImage: ImageView,
    @JvmField val deviceName: TextView,
    @JvmField val createButton: AppCompatButton,
    @JvmField val ignoreText: TextView,
) : ViewBinding {
    /**
     * Returns content, which is the root, because bind passes the bound view there.
     */
    override fun getRoot(): LinearLayout = content

    companion object {
        /**
         * Exposed to Java as a static method. The given view must be the layout's LinearLayout
         * root, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FragmentStorageCreateBinding = FragmentStorageCreateBinding(
            view as LinearLayout,
            TitleBarBinding.bind(view.findViewById(R.id.include_titlebar)),
            view.findViewById(R.id.iv_device),
            view.findViewById(R.id.tv_device_name),
            view.findViewById(R.id.btn_create),
            view.findViewById(R.id.tv_ignore),
        )
    }
}
