/*
 * Shows an error detail screen. onCreateView inflates the layout, checks that the title bar and
 * six text views are present, and stores them in a binding. initView wires the title bar's back
 * and support buttons. initData swaps in disk-loss texts when the arguments ask for them. Both
 * init methods dereference the binding with !!, so they must run between onCreateView and
 * onDestroyView.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.FragmentErrorDetailBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.files2.openCustomerService
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.dalmerix.cloud.R

class ErrorDetailFragment :BaseFragment() {

    /**
     * Set only when every required child view is found. Cleared in onDestroyView, so it is
     * non-null only while the fragment has a view.
     */
    private var binding: FragmentErrorDetailBinding? = null

    override fun initData() {
        // requireArguments throws if the fragment has no arguments bundle. getInt yields 0 for a
        // missing key. Only MODE_ERROR_DISK (2) changes anything, so every other value keeps the
        // texts from the layout.
        val mode = requireArguments().getInt(ARG_ERROR_TYPE)
        if(mode==MODE_ERROR_DISK){
            binding!!.tvTitle1.setText(R.string.home_disk_lost_title_1)
            binding!!.tvMessage1.setText(R.string.home_disk_lost_message_1)
            binding!!.tvTitle2.setText(R.string.home_disk_lost_title_2)
            binding!!.tvMessage2.setText(R.string.home_disk_lost_message_2)
            // The disk case fills only two title and message pairs, so the third pair is hidden
            // rather than left with layout text.
            binding!!.tvTitle3.visibility = View.GONE
            binding!!.tvMessage3.visibility = View.GONE
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.container)

        binding!!.titleBar.titleText.setText(R.string.connect_fail_title)
        binding!!.titleBar.backButton.setOnClickAction {
            hostActivity.onBackPressed()
        }
        // The right icon is made visible and given the support image, and tapping it opens
        // customer service.
        binding!!.titleBar.ivRight.visibility = View.VISIBLE
        binding!!.titleBar.ivRight.setImageResource(R.drawable.ic_menu_support)
        binding!!.titleBar.ivRight.setOnClickAction {
            openCustomerService()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_error_detail, group, false)
        // Assumes the layout root is a LinearLayout. Any other root type throws ClassCastException
        // here.
        val layout = view as LinearLayout
        // Id of the first required child that is missing, reported in the exception below
        var missingId = R.id.include_title_bar
        // The lookups are nested, and missingId is advanced before each one, so the error names
        // the first view not found. For example, if the title bar and tv_message_1 exist but
        // tv_message_2 does not, the message names tv_message_2.
        val titleBarView = ViewFinder.findChildView(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.tv_message_1
            val tvMessage1 = ViewFinder.findChildView(R.id.tv_message_1, view) as TextView?
            if (tvMessage1 != null) {
                missingId = R.id.tv_message_2
                val tvMessage2 = ViewFinder.findChildView(R.id.tv_message_2, view) as TextView?
                if (tvMessage2 != null) {
                    missingId = R.id.tv_message_3
                    val tvMessage3 = ViewFinder.findChildView(R.id.tv_message_3, view) as TextView?
                    if (tvMessage3 != null) {
                        missingId = R.id.tv_title_1
                        val tvTitle1 = ViewFinder.findChildView(R.id.tv_title_1, view) as TextView?
                        if (tvTitle1 != null) {
                            missingId = R.id.tv_title_2
                            val tvTitle2 = ViewFinder.findChildView(R.id.tv_title_2, view) as TextView?
                            if (tvTitle2 != null) {
                                missingId = R.id.tv_title_3
                                val tvTitle3 = ViewFinder.findChildView(R.id.tv_title_3, view) as TextView?
                                if (tvTitle3 != null) {
                                    // Reached only when all seven lookups succeed. The root
                                    // LinearLayout fills the first two constructor slots of the
                                    // binding.
                                    binding = FragmentErrorDetailBinding(
                                        layout, layout, titleBar,
                                        tvMessage1, tvMessage2, tvMessage3,
                                        tvTitle1, tvTitle2, tvTitle3
                                    )
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means any later binding!! access throws instead of touching a
        // destroyed view tree.
        binding = null
    }

    companion object {
        const val ARG_ERROR_TYPE = "errorType"
        /**
         * Compared against the ARG_ERROR_TYPE argument in initData.
         */
        const val MODE_ERROR_DISK = 2
    }
}
