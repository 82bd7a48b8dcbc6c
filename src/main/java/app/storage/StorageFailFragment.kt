/*
 * Shows the failure screen for a storage create, change-disk or delete operation. onCreateView
 * inflates the layout and builds OptionsBinding. initView wires the back, retry and ignore views
 * to StorageActionHandler2 kinds 0, 1 and 2. initData copies the arguments into the public fields
 * those handlers read later, then sets the texts by type and stage. binding is non-null only
 * between onCreateView and onDestroyView, so every binding!! call assumes the view exists.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.OptionsBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.LogHelper
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import app.security.ViewFinder

class StorageFailFragment : BaseFragment() {
    var binding: OptionsBinding? = null

    override fun initData() {
        // Absent keys give Bundle defaults: 0 for the ints, false for raid, and null for the
        // string and list fields.
        type = requireArguments().getInt("type")
        raid = requireArguments().getBoolean("raid")
        diskList = requireArguments().getStringArrayList("disk_list")
        stage = requireArguments().getInt("stage")
        code = requireArguments().getInt("code")
        failDisk = requireArguments().getString("failDisk")
        uuid = requireArguments().getString("uuid")

        // A type other than 0–2 leaves the texts as the layout defines them.
        if (type == 0) {
            binding!!.emptyState.titleText.setText(R.string.storage_create)
        } else if (type == 1) {
            binding!!.emptyState.titleText.setText(R.string.storage_manage_button_change_disk)
            binding!!.hintText.setText(R.string.storage_replace_fail)
            binding!!.titleText.setText(R.string.storage_replace_ignore)
        } else if (type == 2) {
            binding!!.emptyState.titleText.setText(R.string.storage_manage_button_delete_storage)
            binding!!.hintText.setText(R.string.storage_delete_fail)
            binding!!.titleText.setText(R.string.storage_delete_ignore)
        }

        // With stage 0, code -1 shows a fixed error string. Any other code prefixes the failing
        // disk; for example, failDisk "sda" and code 3 give "sda " followed by errorMap[3].
        if (stage == 0) {
            if (code == -1) {
                binding!!.subtitleText.setText(R.string.storage_create_state_error)
            } else {
                binding!!.subtitleText.setText(
                    failDisk + " " + LogHelper.getApp().errorMap[code]
                )
            }
        } else {
            binding!!.subtitleText.setText(LogHelper.getApp().errorMap[code])
        }
    }

    var diskList: ArrayList<String>? = null
    var failDisk: String? = null
    var stage: Int = 0

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.contentLayout)

        // The handler reads the fragment's fields only when clicked, so it sees the values set in
        // initData.
        binding!!.emptyState.backButton.setOnClickAction(StorageActionHandler2(this, 0))

        binding!!.countText.setOnClickAction(StorageActionHandler2(this, 1))

        binding!!.titleText.setOnClickAction(StorageActionHandler2(this, 2))
    }

    var uuid: String? = null
    var raid: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_storage_fail, container, false)
        // Bind the required child views; the id of the first missing one is reported
        var missingId = R.id.btn_retry
        // Each lookup updates missingId just before it runs, so the exception names the first view
        // that was not found.
        val actionButton = ViewFinder.findChildViewById(R.id.btn_retry, root) as AppCompatButton?
        if (actionButton != null) {
            // The root LinearLayout is passed to OptionsBinding twice, as both the root and the
            // content layout.
            val rootLayout = root as LinearLayout
            missingId = R.id.include_titlebar
            val titleBar = ViewFinder.findChildViewById<View>(R.id.include_titlebar, root)
            if (titleBar != null) {
                val emptyState = TitleBarBinding.bind(titleBar)
                missingId = R.id.tv_ignore
                val ignoreText = ViewFinder.findChildViewById(R.id.tv_ignore, root) as TextView?
                if (ignoreText != null) {
                    missingId = R.id.tv_reason
                    val reasonText = ViewFinder.findChildViewById(R.id.tv_reason, root) as TextView?
                    if (reasonText != null) {
                        missingId = R.id.tv_title
                        val titleText = ViewFinder.findChildViewById(R.id.tv_title, root) as TextView?
                        if (titleText != null) {
                            binding = OptionsBinding(
                                rootLayout, actionButton, rootLayout, emptyState,
                                ignoreText, reasonText, titleText
                            )
                            return rootLayout
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        // Thrown when any required child view is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    var code: Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! access throws until onCreateView runs again.
        binding = null
    }

    var type: Int = 0
}
