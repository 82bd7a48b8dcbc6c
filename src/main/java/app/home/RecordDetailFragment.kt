/*
 * Shows a single record's items in a four-column grid, with the record's date as the toolbar
 * title. onCreateView inflates and keeps the binding, and onDestroyView clears it. initView,
 * initData and initRefresh all dereference binding with !!, so they must run while the view
 * exists. initData reads the record from the fragment arguments. Back clicks and refreshes both go
 * through RefreshCallback, with caseIds 0 and 1.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.RecordModel
import app.binding.FragmentRecordDetailBinding
import app.files2.FileActionsFragment
import app.mime.ViewUtils
import app.mime.formatDate
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import app.home.RefreshCallback as RecordDetailCallback
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class RecordDetailFragment : FileActionsFragment() {

    /**
     * Null before onCreateView and after onDestroyView; each !! access then throws.
     */
    var binding: FragmentRecordDetailBinding? = null
    /**
     * Set only in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var record: RecordModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val myActivity: FragmentRecordDetailBinding = FragmentRecordDetailBinding.inflate(inflater, container)
        binding = myActivity
        return myActivity.root as LinearLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content as LinearLayout)
        ViewUtils.setOnClickAction(binding!!.icBack as ImageView, RecordDetailCallback(this, 0))

        val myActivity3: RecyclerView = binding!!.rv as RecyclerView
        // Two spacing decorations are added, one for each orientation value, both with spacing 2.
        myActivity3.grid(4)
        val gridDecoration = SpaceItemDecoration(myActivity3.context)
        gridDecoration.orientation = 2
        gridDecoration.setSpacing(2)
        myActivity3.addItemDecoration(gridDecoration)
        val lineDecoration = SpaceItemDecoration(myActivity3.context)
        lineDecoration.orientation = 1
        lineDecoration.setSpacing(2)
        myActivity3.addItemDecoration(lineDecoration)
        myActivity3.setup(FileListLambda(0, this))
    }

    override fun initData() {
        // Throws if the fragment has no arguments, or if the record key is missing or holds
        // another type.
        record = requireArguments().getSerializable("record") as RecordModel
        (binding!!.toolbarTitle as TextView).text = formatDate(
            record.record_time * 1000,
            "yyyy\u5e74MM\u6708dd\u65e5"
        )
    }

    override fun initRefresh() {
        val refreshLayout = binding!!.page as PageRefreshLayout
        // The refresh handler is registered before showLoading, so it is already in place when
        // loading begins.
        refreshLayout.onRefresh(RecordDetailCallback(this, 1))
        refreshLayout.showLoading()
    }

    override fun reload() {
    }

}
