package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Binding of fragment_tab_search, the album search tab: the search box with its history, and the
 * results in two sections (smart search and file-name search), each with its searching and count
 * state, plus the empty state that offers to turn smart search on.
 */
class FragmentTabSearchBinding private constructor(private val rootView: ConstraintLayout) : ViewBinding {
    val content: LinearLayout = rootView.findViewById(R.id.content)
    val includeTitlebar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val rlSearchTitle: RelativeLayout = rootView.findViewById(R.id.rlSearchTitle)
    val rlSearch: RelativeLayout = rootView.findViewById(R.id.rlSearch)
    val ivSearchTypeTitle: ImageView = rootView.findViewById(R.id.ivSearchTypeTitle)
    val etTitle: EditText = rootView.findViewById(R.id.etTitle)
    val llSearchHome: LinearLayout = rootView.findViewById(R.id.llSearchHome)
    val rlSearchEt: RelativeLayout = rootView.findViewById(R.id.rlSearchEt)
    val ivSearchType: ImageView = rootView.findViewById(R.id.ivSearchType)
    val et: EditText = rootView.findViewById(R.id.et)
    /**
     * The result page's search box (etTitle), under the name the search requests read the keyword
     * from: the home box's text is copied there before a search, and a search from the result page
     * is typed there.
     */
    val input: EditText get() = etTitle
    val inputText: EditText get() = et
    /** The title bar's search box, which shows the same text. */
    val displayText: EditText get() = etTitle
    val ivHistoryClear: ImageView = rootView.findViewById(R.id.ivHistoryClear)
    val rv: RecyclerView = rootView.findViewById(R.id.rv)
    /** The search history panel (clear button and list) and its list. */
    val historyView: LinearLayout = rootView.findViewById(R.id.llHistory)
    val historyList: RecyclerView get() = rv
    val llSearchResult: LinearLayout = rootView.findViewById(R.id.llSearchResult)
    val tvAll: TextView = rootView.findViewById(R.id.tvAll)
    val tvCancel: TextView = rootView.findViewById(R.id.tvCancel)
    val llSmart: LinearLayout = rootView.findViewById(R.id.llSmart)
    val tvSmart: TextView = rootView.findViewById(R.id.tvSmart)
    val llSmartStatusSearch: LinearLayout = rootView.findViewById(R.id.llSmartStatusSearch)
    val ivSearchingSmart: ImageView = rootView.findViewById(R.id.ivSearchingSmart)
    val llSmartStatusResult: LinearLayout = rootView.findViewById(R.id.llSmartStatusResult)
    val tvSmartSearchCount: TextView = rootView.findViewById(R.id.tvSmartSearchCount)
    val rvSmart: RecyclerView = rootView.findViewById(R.id.rvSmart)
    val llBasic: LinearLayout = rootView.findViewById(R.id.llBasic)
    val tvBasic: TextView = rootView.findViewById(R.id.tvBasic)
    val llBasicStatusSearch: LinearLayout = rootView.findViewById(R.id.llBasicStatusSearch)
    val ivSearchingBase: ImageView = rootView.findViewById(R.id.ivSearchingBase)
    val llBasicStatusResult: LinearLayout = rootView.findViewById(R.id.llBasicStatusResult)
    val tvBasicSearchCount: TextView = rootView.findViewById(R.id.tvBasicSearchCount)
    val rvBasic: RecyclerView = rootView.findViewById(R.id.rvBasic)
    val llEmpty: LinearLayout = rootView.findViewById(R.id.llEmpty)
    val btnEnable: AppCompatButton = rootView.findViewById(R.id.btnEnable)

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTabSearchBinding {
            val root = inflater.inflate(R.layout.fragment_tab_search, parent, false) as ConstraintLayout
            if (attachToParent) parent?.addView(root)
            return FragmentTabSearchBinding(root)
        }
    }
}
