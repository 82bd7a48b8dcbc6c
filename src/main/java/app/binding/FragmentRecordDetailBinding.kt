/*
 * Inflates the record detail screen and holds its root, back icon, title text, refresh page and
 * file list, each found by id in the inflated tree.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R
import com.drake.brv.PageRefreshLayout

/** Views of RecordDetailFragment (layout fragment_record_detail): back, the record's date, and its files. */
class FragmentRecordDetailBinding(
    @JvmField val content: LinearLayout,
    @JvmField val icBack: ImageView,
    @JvmField val toolbarTitle: TextView,
    @JvmField val page: PageRefreshLayout,
    @JvmField val rv: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = content

    /** The name FileListLambda reads the file grid under. */
    @JvmField val recyclerView: RecyclerView = rv

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentRecordDetailBinding {
            // The parent, which may be null, only gives layout params. The root is returned
            // unattached and must be a LinearLayout, or the cast throws.
            val root = inflater.inflate(R.layout.fragment_record_detail, parent, false) as LinearLayout
            return FragmentRecordDetailBinding(
                root,
                root.findViewById(R.id.ic_back),
                root.findViewById(R.id.toolbar_title),
                root.findViewById(R.id.page),
                root.findViewById(R.id.rv),
            )
        }
    }
}
