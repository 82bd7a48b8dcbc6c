/*
 * Shows a repair detail screen. onCreateView inflates the layout, checks that the title bar and
 * four text views exist, and keeps only the root and the title bar in a HeaderBinding. initView,
 * which dereferences that binding with !!, must run while the view exists. It routes the back and
 * support buttons through ToolbarClickListener with states 0 and 1.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.HeaderBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.dalmerix.cloud.R

class RepairDetailFragment : BaseFragment() {

    /**
     * Non-null only from a successful onCreateView until onDestroyView.
     */
    private var binding: HeaderBinding? = null

    override fun initData() {

    }
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.root)

        binding!!.titleBar.titleText.setText(R.string.connect_fail_title)
        // State 0 is ToolbarClickListener.STATE_FINISH, which goes back through the host activity.
        binding!!.titleBar.backButton.setOnClickAction(ToolbarClickListener(this, 0))
        binding!!.titleBar.ivRight.visibility = View.VISIBLE
        binding!!.titleBar.ivRight.setImageResource(R.drawable.ic_menu_support)
        // State 1 falls through to the support branch of ToolbarClickListener.
        binding!!.titleBar.ivRight.setOnClickAction(ToolbarClickListener(this, 1))

    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_repair_detail, group, false)
        val layout = view as LinearLayout
        // Id of the first required child that is missing, reported in the exception below
        var missingId = R.id.include_title_bar
        val titleBarView = ViewFinder.findChildView(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.tv_message_1
            // These text views are only checked for presence and are not stored in the binding.
            if ((ViewFinder.findChildView(R.id.tv_message_1, view) as TextView?) != null) {
                missingId = R.id.tv_message_2
                if ((ViewFinder.findChildView(R.id.tv_message_2, view) as TextView?) != null) {
                    missingId = R.id.tv_title_1
                    if ((ViewFinder.findChildView(R.id.tv_title_1, view) as TextView?) != null) {
                        missingId = R.id.tv_title_2
                        if ((ViewFinder.findChildView(R.id.tv_title_2, view) as TextView?) != null) {
                            // The root LinearLayout fills both of the first two constructor slots.
                            binding = HeaderBinding(layout, layout, titleBar)
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only if a lookup returned null. The id is turned into its resource name for the
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any binding!! after this throws until the view is created again.
        binding = null
    }

}
