/*
 * Result screen whose texts come from the "type" argument: values 0, 1 and 2 pick the title and
 * message strings, and type 2 also reveals titleText. onCreateView builds the binding by hand, and
 * initView and initData read it with !!. Both therefore need to run after onCreateView and before
 * onDestroyView clears it. The two clickable texts hand off to NavigationClick with indexes 0 and
 * 1.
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
import androidx.appcompat.widget.AppCompatButton
import app.binding.OptionsBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment as BaseFileFragment
import app.mime.setOnClickAction
import app.storage.NavigationClick as StorageDoneClickListener
import app.security.ViewFinder
import com.dalmerix.cloud.R

class StorageDoneFragment : BaseFileFragment() {

    var binding: OptionsBinding? = null
    /**
     * Set from the arguments in initData. Type 0 changes only the title, and values other than 0,
     * 1 and 2 leave the layout's own strings.
     */
    var type = 0

    override fun initData() {
        // requireArguments throws IllegalStateException when the fragment has no arguments; a
        // missing "type" key reads as 0.
        type = requireArguments().getInt("type")
        when (type) {
            0 -> {
                (binding!!.emptyState.tvTitle as TextView).setText(R.string.storage_create)
            }
            1 -> {
                (binding!!.emptyState.tvTitle as TextView).setText(R.string.storage_manage_button_change_disk)
                binding!!.hintText.setText(R.string.storage_replace_success)
                binding!!.subtitleText.setText(R.string.storage_replace_success_tip)
                binding!!.countText.setText(R.string.btn_done)
            }
            2 -> {
                (binding!!.emptyState.tvTitle as TextView).setText(R.string.storage_manage_button_delete_storage)
                binding!!.hintText.setText(R.string.storage_delete_success)
                binding!!.subtitleText.setText(R.string.storage_delete_success_tip)
                binding!!.countText.setText(R.string.storage_create)
                binding!!.titleText.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_storage_done, container, false)
        // The id being looked up when a required view is missing is reported below
        var id = R.id.btn_ok
        // Each ?: return@run leaves only this block, so control falls to the throw below; reaching
        // return content means every lookup succeeded.
        run {
            val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton? ?: return@run
            // The root is cast to LinearLayout, so a root of another type throws
            // ClassCastException instead of the missing-view error.
            val content = view as LinearLayout
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.tv_ignore
            val tvIgnore = ViewFinder.findChildViewById(R.id.tv_ignore, view) as TextView? ?: return@run
            id = R.id.tv_tip
            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? ?: return@run
            id = R.id.tv_title
            val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView? ?: return@run
            binding = OptionsBinding(content, btnOk, content, titleBar, tvIgnore, tvTip, tvTitle)
            return content
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val content = binding!!.root
        StatusBarUtils.fitStatusBar(content)
        (binding!!.emptyState.ivBack as ImageView).visibility = View.GONE
        binding!!.countText.setOnClickAction(StorageDoneClickListener(this, 0))
        binding!!.titleText.setOnClickAction(StorageDoneClickListener(this, 1))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view so no destroyed views are held; any binding!! access after this
        // point throws NullPointerException.
        binding = null
    }

}
