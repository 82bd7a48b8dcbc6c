/*
 * Bottom sheet that presents one system upgrade, built from an UpgradeModel in the "data" argument
 * plus the "isRunning", "deviceStatus" and "isFromActionDialog" flags. onViewCreated copies these
 * into fields, fills the version views and chooses a section by state. State 6 shows an error
 * line, and states 1 and 5 show progress and restart the progress job. Upgradable states, state 7
 * and an offline device show the action buttons. UpgradeSheetClickListener instances read the same
 * fields back on each click, and the view model's download LiveData feed UpgradeSheetStateHandler
 * for the life of the view. Confirmation dialogs are kept in giveUpDialog and rebootDialog, shown
 * on childFragmentManager and dropped in onPause.
 */
package app.dialog.listener

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.account.CallbackObserver
import app.telribex.TelriBexActionViewModel
import app.security.SpanUtils as CoroutineUtils
import app.security.ViewFinder
import app.binding.SheetCloudPhoneUpgradeBinding as TitleBarBinding
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as SheetFragment
import app.login.ActionExtensions
import app.login.CallbackDispatcher
import app.login.MultiTaskCoroutine
import app.mime.formatFileSize
import app.mime.formatSize
import app.permission2.disableTouch
import app.repeat.BottomSheetShowListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel

class UpgradeSheetFragment : SheetFragment() {

    /**
     * Created on first access by the ActionExtensions initializer. The click listener and the
     * observers share this one instance, including its progressJob.
     */
    val viewModel: TelriBexActionViewModel by lazy(ActionExtensions(20, this))

    var binding: TitleBarBinding? = null

    /**
     * Holds the abandon confirmation while it is shown. The click listener replaces it, and
     * onPause dismisses and clears it.
     */
    var giveUpDialog: ConfirmTwiceFragment? = null

    var rebootDialog: ConfirmTwiceFragment? = null

    /**
     * Null when no "data" parcelable is passed. In that case no details are filled, update and
     * back-end clicks do nothing, and close and cancel just dismiss.
     */
    var model: UpgradeModel? = null

    var isRunning: Boolean = false

    /**
     * Value 1 means offline: update clicks show a toast, and onViewCreated shows the action
     * buttons whatever the state is.
     */
    var deviceStatus: Int = 0

    var fromActionDialog: Boolean = false

    companion object {
        // States in which the upgrade can be started.
        fun isUpgradable(state: Int): Boolean {
            // Uses the non-short-circuit or, so every comparison runs. For example, 4 gives true
            // and 7 gives false; callers check state 7, the "install now" state, separately.
            return (state == 0) or (state == 2) or (state == 4) or (state == 3)
        }
    }

    fun notifyUpgradeComplete() {
        val resultKey = "upgrade_sheet_key"
        // The parent reads the Boolean "upgradeComplete" from the bundle posted under
        // "upgrade_sheet_key". parentFragmentManager throws if this fragment is not attached.
        val bundle = bundleOf("upgradeComplete" to true)

        parentFragmentManager.setFragmentResult(resultKey, bundle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog(requireContext()).apply {
            setOnShowListener(BottomSheetShowListener(3))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.sheet_cloud_phone_upgrade, container, false)

        // Id of the child being looked up; reported if it is missing.
        var missingId = R.id.cl_cloud_phone_version_progress
        // Each lookup sets missingId before it runs, and the first null jumps to the throw below.
        // Lookups whose results are not kept still make those views required.
        run {
            val progressLayout =
                ViewFinder.findChild(R.id.cl_cloud_phone_version_progress, view) as ConstraintLayout?
                    ?: return@run
            missingId = R.id.iv_cloud_phone_menu_close
            val closeIcon =
                ViewFinder.findChild(R.id.iv_cloud_phone_menu_close, view) as AppCompatImageView?
                    ?: return@run
            missingId = R.id.iv_cloud_phone_menu_icon
            ViewFinder.findChild(R.id.iv_cloud_phone_menu_icon, view) as AppCompatImageView?
                ?: return@run
            missingId = R.id.ll_cloud_phone_version
            ViewFinder.findChild(R.id.ll_cloud_phone_version, view) as LinearLayoutCompat?
                ?: return@run
            missingId = R.id.ll_cloud_phone_version_action
            val actionLayout =
                ViewFinder.findChild(R.id.ll_cloud_phone_version_action, view) as LinearLayoutCompat?
                    ?: return@run
            missingId = R.id.nsv_cloud_phone_version_desc
            ViewFinder.findChild(R.id.nsv_cloud_phone_version_desc, view) as NestedScrollView?
                ?: return@run
            missingId = R.id.pb_cloud_phone_version_progress
            val progressBar =
                ViewFinder.findChild(R.id.pb_cloud_phone_version_progress, view) as ProgressBar?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_menu_title
            val title =
                ViewFinder.findChild(R.id.tv_cloud_phone_menu_title, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_system_size
            val systemSize =
                ViewFinder.findChild(R.id.tv_cloud_phone_system_size, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_system_version
            val systemVersion =
                ViewFinder.findChild(R.id.tv_cloud_phone_system_version, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version
            val version =
                ViewFinder.findChild(R.id.tv_cloud_phone_version, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_back_end
            val versionBackEnd =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_back_end, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_cancel
            val versionCancel =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_cancel, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_desc
            val versionDesc =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_desc, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_error
            val versionError =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_error, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_progress
            val progressValue =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_progress, view) as AppCompatTextView?
                    ?: return@run
            missingId = R.id.tv_cloud_phone_version_update
            val versionUpdate =
                ViewFinder.findChild(R.id.tv_cloud_phone_version_update, view) as AppCompatTextView?
                    ?: return@run

            // The root must be a ConstraintLayout. The binding receives the root and the fourteen
            // views kept above.
            val root = view as ConstraintLayout
            binding = TitleBarBinding(
                root,
                progressLayout, closeIcon, actionLayout, progressBar, title,
                systemSize, systemVersion, version, versionBackEnd, versionCancel,
                versionDesc, versionError, progressValue, versionUpdate
            )
            return root
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onPause() {
        super.onPause()

        // Dismissing and nulling both confirmations on pause means that after a return, a new tap
        // always builds a fresh dialog instead of finding a stale one.
        if (giveUpDialog?.isAdded == true) {
            giveUpDialog?.dismissAllowingStateLoss()
        }

        giveUpDialog = null

        if (rebootDialog?.isAdded == true) {
            rebootDialog?.dismissAllowingStateLoss()
        }

        rebootDialog = null
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window ?: return

        window.apply {
            // Fills the screen and anchors the content to the bottom. The white navigation bar
            // colour is reapplied on every start.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
        }

        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            isAppearanceLightStatusBars = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { bundle ->
            BundleCompat.getParcelable(bundle, "data", UpgradeModel::class.java)?.let {
                model = it
            }

            // Missing keys give false and 0, so the default deviceStatus is not the offline value
            // 1.
            isRunning = bundle.getBoolean("isRunning")
            deviceStatus = bundle.getInt("deviceStatus")
            fromActionDialog = bundle.getBoolean("isFromActionDialog")
        }

        binding!!.apply {

            closeIcon.disableTouch()
            versionCancel.disableTouch()
            versionUpdate.disableTouch()

            // Without a model this only leaves the apply block. The listeners and observers below
            // are still attached.
            val currentModel = model ?: return@apply

            // Only the part before the first underscore is shown, so "2.1.0_20" becomes "2.1.0"; a
            // version without "_" is shown whole.
            version.text = currentModel.version.split("_")[0]
            systemVersion.text = currentModel.name
            systemSize.text = formatSize(currentModel.size)
            versionDesc.text = currentModel.notes

            // All three sections start hidden, so at most one is revealed below. An unlisted state
            // such as 8 with the device online shows none.
            actionLayout.isGone = true
            progressLayout.isGone = true
            versionError.isGone = true

            // For example, state 5 with status 0 enters here and shows progress. State 5 with
            // status 1 skips to the action buttons, and state 2 always skips.
            if (
                (!isUpgradable(currentModel.state) and (currentModel.state != 7)) &&
                (deviceStatus != 1)
            ) {
                if (currentModel.state == 6) {
                    versionError.isVisible = true

                    return@apply
                }

                if ((currentModel.state == 1) || (currentModel.state == 5)) {
                    progressLayout.isVisible = true

                    // Restart the progress task for this upgrade.
                    val actionViewModel = viewModel
                    val id = model?.id ?: 0
                    actionViewModel.progressJob?.cancel()
                    actionViewModel.progressJob = CoroutineUtils.launch(
                        actionViewModel,
                        MultiTaskCoroutine(actionViewModel, id, null)
                    )
                }

                return@apply
            }

            actionLayout.isVisible = true

            // isForce 1 and 3 label cancel as "wait" and 2 as exit login; any other value keeps
            // the layout's text.
            if (currentModel.isForce == 1) {
                versionCancel.setText(R.string.cloud_phone_upgrade_sheet_wait)
            } else if (currentModel.isForce == 2) {
                versionCancel.setText(R.string.btn_exit_login)
            } else if (currentModel.isForce == 3) {
                versionCancel.setText(R.string.cloud_phone_upgrade_sheet_wait)
            }

            if (currentModel.state == 7) {
                versionUpdate.setText(R.string.cloud_phone_upgrade_sheet_install_now)
            } else {
                versionUpdate.setText(R.string.cloud_phone_upgrade_sheet_update_now)
            }

        }

        // These numbers must match UpgradeSheetClickListener's branches: 0 for close, 1 for
        // cancel, 2 for update, and 3 falls into its else branch.
        binding!!.closeIcon.setOnClickListener(UpgradeSheetClickListener(this, 0))
        binding!!.versionCancel.setOnClickListener(UpgradeSheetClickListener(this, 1))
        binding!!.versionUpdate.setOnClickListener(UpgradeSheetClickListener(this, 2))
        binding!!.versionBackEnd.setOnClickListener(UpgradeSheetClickListener(this, 3))

        // Registered on childFragmentManager, the same manager the confirmation dialogs are shown
        // on, with this fragment as the lifecycle owner.
        childFragmentManager.setFragmentResultListener(
            "ConfirmTwice",
            this,
            UpgradeConfirmListener(this)
        )

        // viewLifecycleOwner stops the observers at onDestroyView, when binding becomes null. Each
        // LiveData gets its own handler action number: 0, 2 or 3.
        viewModel.downloadStateLiveData.observe(
            viewLifecycleOwner,
            CallbackObserver(7, UpgradeSheetStateHandler(this, 0))
        )

        viewModel.downloadSuccessLiveData.observe(
            viewLifecycleOwner,
            CallbackObserver(7, UpgradeSheetStateHandler(this, 2))
        )

        viewModel.downloadFailLiveData.observe(
            viewLifecycleOwner,
            CallbackObserver(7, UpgradeSheetStateHandler(this, 3))
        )

    }

}
