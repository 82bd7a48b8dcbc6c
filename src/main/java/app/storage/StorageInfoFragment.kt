/*
 * Shows one storage pool's details. onCreateView binds every required view by hand and fails with
 * the first missing id. initView wires the title bar clicks, the tip's clickable link and a
 * horizontal, decorated disk list. initData reads the "storage" and "storages" arguments into
 * lateinit fields and fills the fixed labels. bindStorageDetail then fills the disk list, capacity
 * bar, disk-type summary and status block, and status 3 or 4 also goes through showDiskStateTip
 * for a linked tip. Every binding!! access assumes the view exists, between onCreateView and
 * onDestroyView.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogDismissListener
import app.binding.FragmentStorageInfoBinding
import app.coroutines.SwitchingCoroutine
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.log.launchRequest
import app.log.LogHelper.Companion.showToastRes
import app.login.DialogBinder3
import app.mime.ViewUtils
import app.mime.formatFileSize
import app.mime.formatSize
import app.mime.formatDate as formatTimestamp
import app.mime.setSpinning
import app.security.SpanUtils
import androidx.viewbinding.ViewBindings
import android.text.method.LinkMovementMethod as LinkMovementHelper
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter
import com.drake.brv.utils.setModels
import app.storage.DiskListHandler as StorageAdapterSetup

class StorageInfoFragment : BaseFragment() {

    /**
     * Set only when onCreateView finds every view and cleared in onDestroyView, so binding!!
     * throws outside that window.
     */
    var binding: FragmentStorageInfoBinding? = null
    /**
     * Assigned in initData; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var storage: StorageModel
    lateinit var storageList: ArrayList<StorageModel>
    /**
     * Returns the same list instance as storageList, not a copy.
     */
    val storages get() = storageList

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_storage_info, container, false)
        // The layout root must be a ConstraintLayout, or this cast throws.
        val layout = view as ConstraintLayout
        // id of the child view being looked up, reported when it is missing
        var missingId = R.id.include_titlebar
        // Each lookup leaves the run block on a missing view and falls through to the throw with
        // missingId naming that view. Only a complete lookup returns the layout.
        run {
            val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.include_titlebar) ?: return@run
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.iv_mode
            val ivMode = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_mode) ?: return@run
            missingId = R.id.iv_sync
            val ivSync = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_sync) ?: return@run
            missingId = R.id.progress
            val progress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress) ?: return@run
            missingId = R.id.rv
            val rv = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv) ?: return@run
            missingId = R.id.tv_capacity
            val tvCapacity = ViewBindings.findChildViewById<TextView>(view, R.id.tv_capacity) ?: return@run
            missingId = R.id.tv_create_time
            val tvCreateTime = ViewBindings.findChildViewById<TextView>(view, R.id.tv_create_time) ?: return@run
            missingId = R.id.tv_disk_type
            val tvDiskType = ViewBindings.findChildViewById<TextView>(view, R.id.tv_disk_type) ?: return@run
            missingId = R.id.tv_fs_type
            val tvFsType = ViewBindings.findChildViewById<TextView>(view, R.id.tv_fs_type) ?: return@run
            missingId = R.id.tv_mode
            val tvMode = ViewBindings.findChildViewById<TextView>(view, R.id.tv_mode) ?: return@run
            missingId = R.id.tv_retention
            val tvRetention = ViewBindings.findChildViewById<TextView>(view, R.id.tv_retention) ?: return@run
            missingId = R.id.tv_state
            val tvState = ViewBindings.findChildViewById<TextView>(view, R.id.tv_state) ?: return@run
            missingId = R.id.tv_system
            val tvSystem = ViewBindings.findChildViewById<TextView>(view, R.id.tv_system) ?: return@run
            missingId = R.id.tv_time
            val tvTime = ViewBindings.findChildViewById<TextView>(view, R.id.tv_time) ?: return@run
            missingId = R.id.tv_tip
            val tvTip = ViewBindings.findChildViewById<TextView>(view, R.id.tv_tip) ?: return@run
            // The root layout fills both of the first two constructor arguments.
            binding = FragmentStorageInfoBinding(
                layout, layout, titleBar, ivMode, ivSync,
                progress, rv, tvCapacity, tvCreateTime, tvDiskType, tvFsType,
                tvMode, tvRetention, tvState, tvSystem, tvTime,
                tvTip
            )
            return layout
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they are not held while the fragment outlives its view.
        binding = null
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)

        // The back icon gets StorageActionHandler code 4 and the right icon, made visible here,
        // gets code 5.
        ViewUtils.setOnClickAction(binding!!.titleBar.ivBack, StorageActionHandler(this, 4))

        binding!!.titleBar.ivRight.isVisible = true
        ViewUtils.setOnClickAction(
            binding!!.titleBar.ivRight,
            StorageActionHandler(this, 5)
        )
        // Needed so the clickable spans that showDiskStateTip puts in tvTip respond to taps.
        binding!!.tvTip.movementMethod = LinkMovementHelper.getInstance()
        val rv = binding!!.rv
        rv.linear(RecyclerView.HORIZONTAL)
        val decoration = SpaceItemDecoration(rv.context)
        // The decoration uses spanCount 2 and spacing 8, and the list adapter is set up through
        // DiskListHandler with code 1.
        decoration.spanCount = 2
        decoration.setSpacing(8)
        rv.addItemDecoration(decoration)
        rv.setup(StorageAdapterSetup(this, 1))
    }

    override fun initData() {
        // Both arguments are required, and !! throws if either is missing.
        storage = requireArguments().getParcelable<StorageModel>("storage")!!
        storageList = requireArguments().getParcelableArrayList<StorageModel>("storages")!!
        binding!!.titleBar.titleText.text = storage.name
        binding!!.tvMode.text = storage.level.uppercase()
        // Only level "raid1" shows the strong retention text, and every other level shows the "no"
        // text.
        binding!!.tvRetention.setText(if (storage.level == "raid1") R.string.storage_capability_strong else R.string.storage_capability_no)
        binding!!.tvFsType.text = storage.fstype
        // created_at is multiplied by 1000 before formatting, as a seconds-to-milliseconds
        // conversion.
        binding!!.tvCreateTime.text = formatTimestamp(storage.created_at * 1000, "yyyy-MM-dd")
        // tvSystem is only ever made visible here and is never hidden for other disks.
        if (storage.is_system_disk == 1) {
            binding!!.ivMode.setImageResource(R.drawable.ic_storage_info_system)
            binding!!.tvSystem.isVisible = true
        } else {
            binding!!.ivMode.setImageResource(R.drawable.ic_storage_info)
        }
        bindStorageDetail(storage)
    }

    override fun loadData() {
        // Starts the request coroutine through launchRequest with SwitchingCoroutine code 17.
        launchRequest(this, SwitchingCoroutine(this, null, 17))
    }

    /**
     * The dialog content comes from DialogBinder3 for the given storage, and its lifecycle is
     * reported to DialogDismissListener code 5.
     */
    fun showDetailDialog(storage: StorageModel?) {
        CustomDialog.show(DialogBinder3(this@StorageInfoFragment, storage))
            .setDialogLifecycleCallback(DialogDismissListener(this, 5))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    fun replaceDisk() = openReplaceDialog()

    /**
     * Opens the same dialog as showDetailDialog for the given target.
     */
    fun deleteStorage(target: StorageModel?) = showDetailDialog(target)

    /**
     * Replacement is refused for level "basic" and for status 4, the state bindStorageDetail shows
     * as bad. Otherwise the current storage field is passed on under "storage".
     */
    fun openReplaceDialog() {
        if (storage.level == "basic") {
            showToastRes(R.string.storage_replace_not_support)
            return
        }
        if (storage.status == 4) {
            showToastRes(R.string.storage_replace_bad)
            return
        }

        navigator.navigateTo(StorageReplaceFragment().apply {
            arguments = Bundle().apply {
                putParcelable("storage", this@StorageInfoFragment.storage)
            }
        })
    }

    fun bindStorageDetail(storage: StorageModel) {
        // Changes the models in place so that each disk's storage_list holds one StorageModel
        // built from this storage's name, before the list is bound.
        storage.md?.disk_list?.forEach { disks ->
            disks.storage_list = listOf(StorageModel(storage.name))
        }

        // Gets null when md or its disk_list is null.
        binding!!.rv.setModels(storage.md?.disk_list)

        // Used space is fssize minus frsize. For example, fssize 1000 and frsize 250 show as used
        // 750 out of 1000.
        binding!!.tvCapacity.text = "${formatSize(storage.fssize - storage.frsize)}/${
            formatSize(storage.fssize)
        }"
        // A zero total shows 0 and avoids dividing by zero. Integer division truncates, so the
        // example above gives 75 and a ratio of 2 of 3 gives 66.
        binding!!.progress.progress =
            (if (storage.fssize > 0) ((storage.fssize - storage.frsize) * 100 / storage.fssize).toInt() else 0)

        val hddList = mutableListOf<DiskModel>()
        val ssdList = mutableListOf<DiskModel>()
        // disk_type 1 counts as SSD and 2 as HDD, and any other type is left out of the summary.
        storage.md?.disk_list?.forEach { disk ->
            when (disk.disk_type) {
                1 -> ssdList.add(disk)
                2 -> hddList.add(disk)
            }
        }
        // A count of 0 gives an empty label, 1 gives the bare name and more give a multiplier. For
        // example, 3 HDDs and 1 SSD show "HDD×3 SSD".
        val hdd = when (hddList.size) {
            1 -> "HDD"
            in 2..Int.MAX_VALUE -> "HDD×${hddList.size}"
            else -> ""
        }
        val ssd = when (ssdList.size) {
            1 -> "SSD"
            in 2..Int.MAX_VALUE -> "SSD×${ssdList.size}"
            else -> ""
        }
        binding!!.tvDiskType.text = if (hdd.isNotEmpty() && ssd.isNotEmpty()) "$hdd $ssd" else hdd + ssd

        // Status 1 is ok, 2 syncing, 3 degraded and 4 bad. Any other value leaves the status views
        // as they were.
        when (storage.status) {
            1 -> {
                binding!!.tvState.setText(R.string.storage_status_ok)
                binding!!.tvState.setTextColor(resources.getColor(R.color.green))

                binding!!.ivSync.isVisible = false
                binding!!.ivSync.setSpinning(false)
                binding!!.tvTime.isVisible = false
                binding!!.tvTip.text = ""
            }
            2 -> {
                binding!!.tvState.text = getString(R.string.storage_status_sync, storage.sync_completed)
                binding!!.tvState.setTextColor(resources.getColor(R.color.blue))

                binding!!.ivSync.isVisible = true
                binding!!.tvTime.isVisible = true
                // sync_finish is split into hours and minutes only above 60. For example, 125
                // becomes 2 hours 5 minutes, while exactly 60 stays 60 minutes.
                if (storage.sync_finish > 60) {
                    binding!!.tvTime.text = getString(
                        R.string.storage_status_sync_left,
                        "${storage.sync_finish / 60}${getString(R.string.storage_time_hour)}${storage.sync_finish % 60}${getString(R.string.storage_time_minute)}"
                    )
                } else {
                    binding!!.tvTime.text =
                        getString(R.string.storage_status_sync_left, "${storage.sync_finish}${getString(R.string.storage_time_minute)}")
                }
                binding!!.ivSync.setSpinning(true)
                binding!!.tvTip.setText(R.string.storage_manage_tips_state_synchronous)
            }
            3 -> {
                binding!!.tvState.setText(R.string.storage_status_downgrade)
                binding!!.tvState.setTextColor(resources.getColor(R.color.orange))
                // Degraded and bad states take their tip from the disk states rather than a fixed
                // text.
                showDiskStateTip(storage)

                binding!!.ivSync.isVisible = false
                binding!!.ivSync.setSpinning(false)
                binding!!.tvTime.isVisible = false
            }
            4 -> {
                binding!!.tvState.setText(R.string.storage_status_bad)
                binding!!.tvState.setTextColor(resources.getColor(R.color.red))
                showDiskStateTip(storage)

                binding!!.ivSync.isVisible = false
                binding!!.ivSync.setSpinning(false)
                binding!!.tvTime.isVisible = false
            }
        }
    }

    fun showDiskStateTip(storage: StorageModel) {
        // Each check finds the first disk that matches. Damage (status 3) wins over a missing
        // disk, and a missing disk wins over abnormal (status 2). Each case links its highlighted
        // text to StorageActionHandler code 0, 2 or 3.
        val damageDisks = storage.md?.disk_list?.find { it.status == 3 }
        val missingDisks = storage.md?.disk_list?.find { it.missing }
        val abnormalDisks = storage.md?.disk_list?.find { it.status == 2 }
        when {
            damageDisks != null -> {
                binding!!.tvTip.text = SpanUtils.buildHighlightSpan(
                    getString(R.string.storage_manage_tips_state_damage),
                    getString(R.string.storage_manage_tips_highlight),
                    StorageActionHandler(this, 0)
                )
            }
            missingDisks != null -> {
                binding!!.tvTip.text = SpanUtils.buildHighlightSpan(
                    getString(R.string.storage_manage_tips_state_lack),
                    getString(R.string.storage_manage_tips_highlight),
                    StorageActionHandler(this, 2)
                )
            }
            abnormalDisks != null -> {
                binding!!.tvTip.text = SpanUtils.buildHighlightSpan(
                    getString(R.string.storage_manage_tips_state_abnormal),
                    getString(R.string.storage_manage_tips_highlight),
                    StorageActionHandler(this, 3)
                )
            }
            else -> binding!!.tvTip.text = ""
        }
    }
}
