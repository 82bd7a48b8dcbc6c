/*
 * Shows a cause and a suggested solution chosen by the "status" argument. The title bar's back
 * arrow is handled by LambdaDispatcher with index 8. Views are bound by hand in onCreateView, and
 * the other lifecycle methods read the binding through !!. They therefore rely on it being set and
 * not yet cleared by onDestroyView.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.FragmentStorageSolutionBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment as BaseFileFragment
import app.login.LambdaDispatcher
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.dalmerix.cloud.R

class StorageSolutionFragment : BaseFileFragment() {

    var binding: FragmentStorageSolutionBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_storage_solution, container, false)
        // The cast happens before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException rather than the missing-view error.
        val content = view as LinearLayout
        // The id being looked up when a required view is missing is reported below
        var id = R.id.include_title_bar
        // Any ?: return@run skips the rest of this block and reaches the throw below; return
        // content runs only when every view was found.
        run {
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_title_bar, view) ?: return@run
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.tv_cause
            val tvCause = ViewFinder.findChildViewById(R.id.tv_cause, view) as TextView? ?: return@run
            id = R.id.tv_solution_detail
            val tvSolutionDetail = ViewFinder.findChildViewById(R.id.tv_solution_detail, view) as TextView? ?: return@run
            id = R.id.tv_solution_title
            // tv_solution_title must exist but is not kept in the binding.
            ViewFinder.findChildViewById(R.id.tv_solution_title, view) as TextView? ?: return@run
            id = R.id.tv_tip
            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? ?: return@run
            binding = FragmentStorageSolutionBinding(content, content, titleBar, tvCause, tvSolutionDetail, tvTip)
            return content
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val content = binding!!.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.titleBar as TitleBarBinding).tvTitle as TextView).setText(R.string.connect_fail_title)
        ((binding!!.titleBar as TitleBarBinding).ivBack as ImageView).setOnClickAction(LambdaDispatcher(8, this))
    }

    override fun initData() {
        // Only statuses 1, 2 and 3 change the texts. Any other value, including 0 when the key is
        // missing, keeps the layout's defaults and tvTip's layout visibility.
        when (requireArguments().getInt("status")) {
            1 -> {
                (binding!!.tvCause as TextView).setText(R.string.storage_manage_reason_lack)
                (binding!!.tvSolutionDetail as TextView).setText(R.string.storage_manage_scheme_lack)
            }
            2 -> {
                (binding!!.tvCause as TextView).setText(R.string.storage_manage_reason_abnormal)
                (binding!!.tvSolutionDetail as TextView).setText(R.string.storage_manage_scheme_abnormal)
            }
            3 -> {
                (binding!!.tvCause as TextView).setText(R.string.storage_manage_reason_damage)
                (binding!!.tvSolutionDetail as TextView).setText(R.string.storage_manage_scheme_damage)
                (binding!!.tvTip as TextView).visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view; any later binding!! access throws NullPointerException.
        binding = null
    }

}
