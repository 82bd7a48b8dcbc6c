/*
 * Shows a knowledge base's files in a paged, refreshable list with create and confirm buttons.
 * onCreateView builds the binding by hand, looking up each required view and throwing if one is
 * absent. initView wires the title bar, buttons and list, and initData reads the ID argument,
 * attaches the refresh callback and shows loading. Click and refresh actions go to
 * FragmentClickLambda and KnowledgeListSetup objects built with this fragment and an index. The
 * binding exists only between onCreateView and onDestroyView, so every !! access must run inside
 * that span.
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
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.binding.FragmentKnowledgeBaseBinding
import app.mime.setOnClickAction
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.security.ViewFinder as BindingViews
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.home.KnowledgeListSetup as CreateButtonListener

class KnowledgeBaseFragment : FileActionsFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so any !! access outside that span throws.
     */
    var binding: FragmentKnowledgeBaseBinding? = null

    /**
     * Empty until initData copies the "ID" argument into it.
     */
    var knowledgeId = ""

    override fun initData() {
        // requireArguments throws if no arguments were set, and the !! throws if there is no "ID"
        // string.
        knowledgeId = requireArguments().getString("ID")!!
        (binding!!.page as PageRefreshLayout).onRefresh(FragmentClickLambda(this, 3))
        (binding!!.page as PageRefreshLayout).showLoading()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content as ConstraintLayout)
        ((binding!!.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.home_meta_human_knowledge_title)
        ((binding!!.titleBar as TitleBarBinding).backButton as ImageView).setOnClickAction(FragmentClickLambda(this, 0))
        (binding!!.btnCreate as AppCompatButton).setOnClickAction(FragmentClickLambda(this, 1))
        (binding!!.btnOk as AppCompatButton).setOnClickAction(FragmentClickLambda(this, 2))

        (binding!!.recyclerView as RecyclerView).run {
            this.linear()
            val view = context
            val space = SpaceItemDecoration(view)
            // Passes 12 as the gap between list items.
            space.setSpace(12)
            addItemDecoration(space)
            setup(this, CreateButtonListener(this@KnowledgeBaseFragment, 0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_knowledge_base, container, false)
        // Id of the view looked up last, reported when it is missing.
        var id = R.id.bottom
        // Each step sets id before its lookup, so a failed check leaves id naming the missing
        // view. For example, if btn_ok is absent, id is R.id.btn_ok when the checks stop.
        if ((BindingViews.findChildView(R.id.bottom, view) as LinearLayout?) != null) {
            id = R.id.btn_create
            val btnCreate = BindingViews.findChildView(R.id.btn_create, view) as AppCompatButton?
            if (btnCreate != null) {
                id = R.id.btn_ok
                val btnOk = BindingViews.findChildView(R.id.btn_ok, view) as AppCompatButton?
                if (btnOk != null) {
                    // The inflated root itself is the ConstraintLayout, and the cast throws
                    // ClassCastException if the layout root is another type.
                    val root = view as ConstraintLayout
                    id = R.id.include_titlebar
                    val titleView = BindingViews.findChildView(R.id.include_titlebar, view)
                    if (titleView != null) {
                        // The included title bar gets its own binding before it goes into the
                        // fragment binding.
                        val titleBar = TitleBarBinding.bind(titleView)
                        id = R.id.page
                        val page = BindingViews.findChildView(R.id.page, view) as PageRefreshLayout?
                        if (page != null) {
                            id = R.id.rv
                            val recyclerView = BindingViews.findChildView(R.id.rv, view) as RecyclerView?
                            if (recyclerView != null) {
                                binding = FragmentKnowledgeBaseBinding(root, btnCreate, btnOk, root, titleBar, page, recyclerView)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name of the last id tried goes
        // into the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Shows the loading state again before calling A on the paging layout.
     */
    override fun reload() {
        (binding!!.page as PageRefreshLayout).showLoading()
        (binding!!.page as PageRefreshLayout).A()
    }
}
