/*
 * Shows one category's file list, taking its id and name from the fragment arguments, and lets the
 * list switch into a select mode. onCreateView must run first, because initView and initData reach
 * every view through binding!!. onDestroyView clears the binding again, so reload() or
 * onBackPressed() after that throws. The BRV adapter's toggle mode is the select state that the
 * back key reads and clears, and the select-all button reads isCheckedAll on the same adapter.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentCategoryBinding
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.filebrowser.FileSetupAction
import app.mime.ViewUtils
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.drake.brv.DefaultDecoration as h_2
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.home.KnowledgeClickHandler as AuthCallback

class CategoryFragment : FileActionsFragment() {
    var binding: FragmentCategoryBinding? = null
    var title: String? = null
    var dialog: CustomDialog? = null

    // The selection flow's name for the file menu dialog
    var categoryDialog by ::dialog
    var categoryId: String = ""


    override fun initData() {
        // requireArguments() throws when no arguments were set, and !! throws when there is no
        // "ID" string, so a fragment opened without an id fails here.
        categoryId = requireArguments().getString("ID")!!
        title = requireArguments().getString("NAME")
        ((binding!!.includeTitleBar as TitleBarBinding).tvTitle as TextView).text = title
        val page = binding!!.page as PageRefreshLayout
        // The refresh handler is a KnowledgeClickHandler that differs from the title-bar buttons'
        // handlers only by its integer: 0 here, and 2 and 3 in initView.
        page.onRefresh(AuthCallback(this, 0))
        page.showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content as LinearLayout)
        ViewUtils.setOnClickAction(
            (binding!!.includeTitleBar as TitleBarBinding).ivBack as ImageView,
            AuthCallback(this, 2)
        )
        ((binding!!.includeTitleBar as TitleBarBinding).ivRight as ImageView).visibility = View.VISIBLE
        ViewUtils.setOnClickAction(
            (binding!!.includeTitleBar as TitleBarBinding).ivRight as ImageView,
            AuthCallback(this, 3)
        )
        (binding!!.includeActions as RelativeLayout).visibility = View.GONE
        // Select mode's Select all / Select nothing (FileSelectListener shows it and sets its word)
        ViewUtils.setOnClickAction((binding!!.includeTitleBar as TitleBarBinding).selectAllText) {
            (binding!!.rv as RecyclerView).bindingAdapter.run { checkedAll(!isCheckedAll) }
        }

        val recyclerView = binding!!.rv as RecyclerView
        recyclerView.linear()
        val decoration = h_2(recyclerView.context)
        decoration.b = true
        decoration.setDivider(16, true)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setup(FileSetupAction(this, 5))
    }

    override fun onBackPressed(): Boolean {
        // While select mode is on, back leaves it, unchecks every row and returns true so the
        // press is consumed; otherwise the base class decides.
        if ((binding!!.rv as RecyclerView).bindingAdapter.toggleMode) {
            (binding!!.rv as RecyclerView).bindingAdapter.toggle()
            (binding!!.rv as RecyclerView).bindingAdapter.checkedAll(false)
            return true
        }
        return super.onBackPressed()
    }


    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        binding = FragmentCategoryBinding.inflate(layoutInflater, viewGroup)
        return binding!!.root as LinearLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun reload() {
        (binding!!.page as PageRefreshLayout).showLoading()
        (binding!!.page as PageRefreshLayout).A()
    }
}
