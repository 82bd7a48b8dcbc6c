/*
 * Shows one file protocol's access settings: its title, an on/off switch and a summary of the
 * paths it shares. onCreateView inflates the layout, checks that every required view exists and
 * builds the binding. initData reads the "protocol" argument, and refreshData reads protocol, so
 * it must run after initData. initView routes clicks to DlnaActionHandler kinds 0 to 3 and switch
 * changes to CheckChangeDispatcher 7.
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
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.FileProtocolModel
import app.files2.BaseFragment
import app.binding.FragmentDlnaBinding as BackupBinding
import app.security.SpanUtils
import app.security.ViewFinder
import app.socket.CheckChangeDispatcher
import android.text.method.LinkMovementMethod as LinkMovementHelper
import app.data.TitleBarBinding
import app.mime.ViewUtils
import app.mime.getFileName

class DlnaAccessFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BackupBinding
    /**
     * Assigned in initData; refreshData reads its paths, so it fails if run before initData.
     */
    lateinit var protocol: FileProtocolModel

    /**
     * setCheckedNoEvent shows the stored status without firing the change listener that initView
     * registers.
     */
    override fun initData() {
        // The !! throws if the "protocol" argument is missing.
        protocol = requireArguments().getParcelable("protocol")!!
        ((binding.titleBar as TitleBarBinding).tvTitle as TextView).text = protocol.getServiceText()
        (binding.sb as SwitchButton).setCheckedNoEvent(protocol.status == 1)
    }

    override fun initView() {
        val content = binding.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding.titleBar as TitleBarBinding).llRight as LinearLayout).visibility = View.GONE
        // Clicks go to one DlnaActionHandler per kind: 0 for the title bar image, 1 for ivAdd, 2
        // for rlTitle and 3 for the note link.
        ViewUtils.setOnClickAction(
            (binding.titleBar as TitleBarBinding).clTitle as ImageView,
            DlnaActionHandler(this, 0)
        )
        ViewUtils.setOnClickAction(binding.ivAdd as ImageView, DlnaActionHandler(this, 1))
        ViewUtils.setOnClickAction(binding.rlTitle as LinearLayout, DlnaActionHandler(this, 2))
        (binding.sb as SwitchButton).setOnCheckedChangeListener(CheckChangeDispatcher(7, this))
        (binding.tvNote as TextView).movementMethod = LinkMovementHelper.getInstance()
        val note = binding.tvNote as TextView
        val text = note.text
        val title = getString(R.string.file_detail_title)
        // Only the file_detail_title text inside the note becomes clickable. The
        // LinkMovementMethod set above lets that span receive taps.
        note.text = SpanUtils.setClickSpan(text, title, DlnaActionHandler(this, 3))
    }

    override fun refreshData() {
        // Paths are stored as a single "|"-separated string
        val paths = protocol.paths.trim().split("|").filter { it.isNotEmpty() }
        when {
            // For example, " a|b||c" trims and splits to a, b, empty and c. The empty part is
            // dropped, so three paths remain and the more-than-two branch shows them.
            paths.isEmpty() -> (binding.tvAccess as TextView).setText(R.string.dlna_access_empty)
            // More than three paths show only the first four names, joined by "、", plus the total
            // count; six paths show four names and 6.
            paths.size > 3 -> {
                val path = "${formatPath(paths[0])}、${formatPath(paths[1])}、${formatPath(paths[2])}、${formatPath(paths[3])}"
                (binding.tvAccess as TextView).text = getString(R.string.dlna_select_path, path, paths.size)
            }

            paths.size > 2 -> {
                val path = "${formatPath(paths[0])}、${formatPath(paths[1])}、${formatPath(paths[2])}"
                (binding.tvAccess as TextView).text = getString(R.string.dlna_select_path, path, paths.size)
            }

            // Exactly two paths show both names with the count. The else case is exactly one path
            // and shows just its name, with no count.
            paths.size > 1 -> {
                val path = "${formatPath(paths[0])}、${formatPath(paths[1])}"
                (binding.tvAccess as TextView).text = getString(R.string.dlna_select_path, path, paths.size)
            }

            else -> (binding.tvAccess as TextView).text = formatPath(paths[0])
        }
    }

    /**
     * The stored path is wrapped in a FileModel, turned into a display path by the main view
     * model, and then cut down to its file name.
     */
    fun formatPath(path: String): String {
        val viewModel = mainViewModel
        val context = requireContext()
        return getFileName(viewModel.getDisplayPath(context, FileModel(path = path)))
    }

    /**
     * The views are checked in a fixed order. missingId is updated before each lookup, so the
     * thrown message names the first view that is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dlna, container, false)
        val layout = view as LinearLayout
        // Tracks the view that is looked up, for the error message when it is missing
        var missingId = R.id.include_title_bar
        // The included title bar is bound as its own TitleBarBinding and passed into the screen
        // binding.
        val titleBarView = ViewFinder.find(R.id.include_title_bar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.iv_add
            val ivAdd = ViewFinder.find(R.id.iv_add, view) as ImageView?
            if (ivAdd != null) {
                missingId = R.id.iv_help
                // iv_help, tv_protocol, tv_protocol_tip and tv_title must exist but are not passed
                // to the binding.
                if ((ViewFinder.find(R.id.iv_help, view) as ImageView?) != null) {
                    missingId = R.id.rl_title
                    val rlTitle = ViewFinder.find(R.id.rl_title, view) as LinearLayout?
                    if (rlTitle != null) {
                        missingId = R.id.sb
                        val sb = ViewFinder.find(R.id.sb, view) as SwitchButton?
                        if (sb != null) {
                            missingId = R.id.tv_access
                            val tvAccess = ViewFinder.find(R.id.tv_access, view) as TextView?
                            if (tvAccess != null) {
                                missingId = R.id.tv_note
                                val tvNote = ViewFinder.find(R.id.tv_note, view) as TextView?
                                if (tvNote != null) {
                                    missingId = R.id.tv_protocol
                                    if ((ViewFinder.find(R.id.tv_protocol, view) as TextView?) != null) {
                                        missingId = R.id.tv_protocol_tip
                                        if ((ViewFinder.find(R.id.tv_protocol_tip, view) as TextView?) != null) {
                                            missingId = R.id.tv_title
                                            if ((ViewFinder.find(R.id.tv_title, view) as TextView?) != null) {
                                                // The inflated LinearLayout is passed twice, as the
                                                // binding's root and as its content.
                                                binding = BackupBinding(layout, layout, titleBar, ivAdd, rlTitle, sb, tvAccess, tvNote)
                                                return layout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if rl_title is absent, missingId still holds R.id.rl_title, so its resource
        // name appears in the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
