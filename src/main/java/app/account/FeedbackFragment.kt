/*
 * Shows a feedback form with a contact field and a content field, held in a shared
 * FragmentDlnaAccessBinding whose generically named slots carry this layout's views. onCreateView
 * looks up each required view in a fixed order and throws with the name of the first missing one.
 * initView then wires the toolbar, two CounterTextWatcher instances and two AlbumCoverHost click
 * handlers, each told apart by an index. loadData starts branch 6 of BranchedSuspendLambda on the
 * content field, and isFormFilled reports whether both fields hold text that is not blank.
 */
package app.account

import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.binding.FragmentDlnaAccessBinding
import app.files2.BaseFragment
import app.device3.SuspendTask
import app.device3.BranchedSuspendLambda
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.data.TitleBarBinding
import app.security.ViewFinder
import kotlinx.coroutines.launch
import app.security.ViewFinder as ViewLookup

class FeedbackFragment : BaseFragment() {
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.container)
        // The title bar binding sits in the iconView slot, so it has to be cast back before use.
        setupToolbar((binding.iconView as TitleBarBinding).toolbar)
        (binding.iconView as TitleBarBinding).toolbar.setTitle(R.string.me_bug_report)
        (binding.progressView as View).isSelected = true
        (binding.dirInput as ClearableEditText).addTextChangedListener(CounterTextWatcher(this,0))
        // The contact field above gets watcher index 0, and the content field here gets index 1.
        binding.editText.addTextChangedListener(CounterTextWatcher(this,1))
        (binding.titleBar as View).setOnClickAction(AlbumCoverHost(this,0))
        // The two clickable views share AlbumCoverHost and differ only by index 0 and 1.
        binding.nameInput.setOnClickAction(AlbumCoverHost(this,1))
    }

    override fun initData() {}

    /**
     * Retry only hides the keyboard. Nothing is sent again here.
     */
    override fun onRetry() {
        hideKeyboard()
    }

    override fun loadData() {
        // lifecycleScope cancels the launched block when the fragment's lifecycle is destroyed;
        // the block gets the content field, the fragment and index 6.
        this.lifecycleScope.launch(block = BranchedSuspendLambda(binding.editText, this, null, 6))
    }

    lateinit var binding : FragmentDlnaAccessBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        // viewId tracks the id being looked up, so the final exception names the first view that
        // was missing.
        var viewId = R.id.btn_ok
        val button = ViewLookup.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            // The root is cast only after btn_ok is found. A root that is not a LinearLayout
            // throws ClassCastException here.
            val layout = view as LinearLayout
            viewId = R.id.et_contact
            val contactInput = ViewLookup.findChildViewById(R.id.et_contact, view) as ClearableEditText?
            if (contactInput != null) {
                viewId = R.id.et_content
                val contentInput = ViewLookup.findChildViewById(R.id.et_content, view) as AppCompatEditText?
                if (contentInput != null) {
                    viewId = R.id.include_titlebar
                    val titleView = ViewFinder.findView(R.id.include_titlebar, view)
                    if (titleView != null) {
                        val titleBar = TitleBarBinding.bind(titleView)
                        viewId = R.id.iv_log
                        val logIcon = ViewLookup.findChildViewById(R.id.iv_log, view) as AppCompatImageView?
                        if (logIcon != null) {
                            viewId = R.id.rl_log
                            val logLayout = ViewLookup.findChildViewById(R.id.rl_log, view) as RelativeLayout?
                            if (logLayout != null) {
                                viewId = R.id.tv_count
                                val countText = ViewLookup.findChildViewById(R.id.tv_count, view) as TextView?
                                if (countText != null) {
                                    // The root LinearLayout fills two slots, and the argument
                                    // order decides which generic slot each view lands in;
                                    // initView and isFormFilled rely on that order.
                                    binding = FragmentDlnaAccessBinding(layout, button, layout, contactInput, contentInput, titleBar, logIcon, logLayout, countText)
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    companion object{
        /**
         * True only when both fields are non-empty after trimming. For example, a contact of "   "
         * gives false even when the content field has text.
         */
        @JvmStatic
        fun isFormFilled(it: FeedbackFragment) : Boolean {
            return (it.binding.dirInput as ClearableEditText).text.toString().trim().length > 0 && it.binding.editText.text.toString().trim().length > 0
        }

    }
}

/** fragment_feedback's content field (et_content, the listView slot of the shared binding). */
internal val FragmentDlnaAccessBinding.editText get() = listView as AppCompatEditText
