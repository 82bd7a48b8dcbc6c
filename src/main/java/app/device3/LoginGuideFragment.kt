/*
 * Shows the local login guide screen. onCreateView checks that the title bar and scroll view exist
 * and stores the root and title bar in a nullable binding, initView sets the title text and back
 * handler, and onDestroyView clears the binding. initView reads the binding with !!, so it must
 * run after onCreateView and before onDestroyView.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.web.ActionLambda
import app.files2.BaseFragment
import app.data.TitleBarBinding
import app.data.TwoViewBinding as WorkRepository
import com.dalmerix.cloud.R
import app.mime.ViewUtils
import app.security.ViewFinder

class LoginGuideFragment : BaseFragment() {

    var binding: WorkRepository? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_login_guide, container, false)
        // The root is cast before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException.
        val content = rootView as LinearLayout
        var missingId = R.id.include_titlebar
        val titleBarView: View? = ViewFinder.find(R.id.include_titlebar, rootView)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            // The scroll view is only checked for presence and is not kept in the binding.
            if (ViewFinder.find(R.id.sv, rootView) as NestedScrollView? != null) {
                val guideBinding = WorkRepository()
                guideBinding.first = content
                guideBinding.second = titleBar
                binding = guideBinding
                return content
            }
            // Reached only when the title bar exists but the scroll view does not; if the title
            // bar is missing, missingId keeps its first value.
            missingId = R.id.sv
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val content = binding!!.first as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.second as TitleBarBinding).fourteenth as TextView).setText(R.string.login_local_guide_title)
        ViewUtils.onClick((binding!!.second as TitleBarBinding).sixth as ImageView, ActionLambda(7, this))
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
