/*
 * Lets the user choose between a basic and a RAID storage mode for a list of disks before moving
 * on. onCreateView builds FragmentStorageModeBinding by hand and fails with the id of the first
 * missing view. initData then fills the horizontal disk list from the "disk_list" argument and
 * starts in basic mode, and initView wires the clicks and row binding. setBasicSelected and
 * setRaidSelected switch the two option panels and the adapter's selection settings, and both feed
 * updateCapacity, which fills the capacity bar and labels from disks and their checked flags.
 * binding is shared by every method and is non-null only between onCreateView and onDestroyView.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentStorageModeBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.FeatureFlags
import app.mime.formatFileSize
import app.mime.formatSize
import app.mime.setOnClickActionListener
import com.drake.brv.utils.bindingAdapter
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import app.binding.ItemDiskBinding as ItemStorageDiskBinding
import com.dalmerix.cloud.ui.widget.StorageProgressBar
import java.util.stream.Collectors
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class StorageModeFragment : BaseFragment() {
    /**
     * Set only when every required view was found; the other methods dereference it with !!, so
     * they must run while the view exists.
     */
    var binding: FragmentStorageModeBinding? = null
    /**
     * Disk models shown in the list, replaced by initData with the argument list; their checked
     * flags are what updateCapacity reads in basic mode.
     */
    var disks = listOf<DiskModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_storage_mode, container, false)
        // Id of the view currently looked up, reported when it is missing
        var id = R.id.ball1
        // Each lookup sets id first and leaves the block on a null result, so after the block id
        // names the missing view. Returning root from inside the inline run exits onCreateView
        // itself.
        run {
            val ball1 = ViewFinder.findChildViewById<View>(R.id.ball1, view) ?: return@run
            id = R.id.ball2
            val ball2 = ViewFinder.findChildViewById<View>(R.id.ball2, view) ?: return@run
            id = R.id.ball3
            val ball3 = ViewFinder.findChildViewById<View>(R.id.ball3, view) ?: return@run
            id = R.id.btn_next
            val btnNext = ViewFinder.findChildViewById(R.id.btn_next, view) as AppCompatButton? ?: return@run
            // The root layout is passed twice to the FragmentStorageModeBinding constructor, once as the
            // root and once in the slot after btnNext.
            val root = view as ConstraintLayout
            id = R.id.divider
            val divider = ViewFinder.findChildViewById<View>(R.id.divider, view) ?: return@run
            id = R.id.guideline1
            // Looked up only to check that it exists; the result is not kept, as with the other
            // unassigned lookups.
            ViewFinder.findChildViewById(R.id.guideline1, view) as Guideline? ?: return@run
            id = R.id.guideline2
            ViewFinder.findChildViewById(R.id.guideline2, view) as Guideline? ?: return@run
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            // Wraps the included title bar layout in its own binding, used later for the title and
            // back views.
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.layout_step
            ViewFinder.findChildViewById(R.id.layout_step, view) as ConstraintLayout? ?: return@run
            id = R.id.line1
            val line1 = ViewFinder.findChildViewById<View>(R.id.line1, view) ?: return@run
            id = R.id.line2
            val line2 = ViewFinder.findChildViewById<View>(R.id.line2, view) ?: return@run
            id = R.id.ll_available
            ViewFinder.findChildViewById(R.id.ll_available, view) as LinearLayout? ?: return@run
            id = R.id.ll_basic
            val llBasic = ViewFinder.findChildViewById(R.id.ll_basic, view) as LinearLayout? ?: return@run
            id = R.id.ll_basic_advantage
            val llBasicAdvantage =
                ViewFinder.findChildViewById(R.id.ll_basic_advantage, view) as LinearLayout? ?: return@run
            id = R.id.ll_basic_disadvantage
            val llBasicDisadvantage =
                ViewFinder.findChildViewById(R.id.ll_basic_disadvantage, view) as LinearLayout? ?: return@run
            id = R.id.ll_capacity
            val llCapacity = ViewFinder.findChildViewById(R.id.ll_capacity, view) as LinearLayout? ?: return@run
            id = R.id.ll_disk
            ViewFinder.findChildViewById(R.id.ll_disk, view) as LinearLayout? ?: return@run
            id = R.id.ll_mode
            ViewFinder.findChildViewById(R.id.ll_mode, view) as LinearLayout? ?: return@run
            id = R.id.ll_protection
            ViewFinder.findChildViewById(R.id.ll_protection, view) as LinearLayout? ?: return@run
            id = R.id.ll_raid
            val llRaid = ViewFinder.findChildViewById(R.id.ll_raid, view) as LinearLayout? ?: return@run
            id = R.id.ll_raid_advantage
            val llRaidAdvantage =
                ViewFinder.findChildViewById(R.id.ll_raid_advantage, view) as LinearLayout? ?: return@run
            id = R.id.ll_raid_disadvantage
            val llRaidDisadvantage =
                ViewFinder.findChildViewById(R.id.ll_raid_disadvantage, view) as LinearLayout? ?: return@run
            id = R.id.ll_unused
            ViewFinder.findChildViewById(R.id.ll_unused, view) as LinearLayout? ?: return@run
            id = R.id.pb
            val pb = ViewFinder.findChildViewById(R.id.pb, view) as StorageProgressBar? ?: return@run
            id = R.id.rv
            val rv = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView? ?: return@run
            id = R.id.tv_available
            val tvAvailable = ViewFinder.findChildViewById(R.id.tv_available, view) as TextView? ?: return@run
            id = R.id.tv_guide
            val tvGuide = ViewFinder.findChildViewById(R.id.tv_guide, view) as TextView? ?: return@run
            id = R.id.tv_protection
            val tvProtection = ViewFinder.findChildViewById(R.id.tv_protection, view) as TextView? ?: return@run
            id = R.id.tv_step_1
            ViewFinder.findChildViewById(R.id.tv_step_1, view) as TextView? ?: return@run
            id = R.id.tv_step_2
            ViewFinder.findChildViewById(R.id.tv_step_2, view) as TextView? ?: return@run
            id = R.id.tv_step_3
            ViewFinder.findChildViewById(R.id.tv_step_3, view) as TextView? ?: return@run
            id = R.id.tv_unused
            val tvUnused = ViewFinder.findChildViewById(R.id.tv_unused, view) as TextView? ?: return@run
            binding = FragmentStorageModeBinding(
                root, ball1, ball2, ball3,
                btnNext, root, divider, titleBar, line1, line2,
                llBasic, llBasicAdvantage, llBasicDisadvantage, llCapacity,
                llRaid, llRaidAdvantage, llRaidDisadvantage, pb, rv,
                tvAvailable, tvGuide, tvProtection, tvUnused
            )
            return root
        }
        // Reached only when a lookup returned null. For example, if ll_raid is absent, id still
        // holds R.id.ll_raid and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the fragment holds no views once they are destroyed; any binding!! call after
        // this throws until onCreateView runs again.
        this.binding = null
    }

    override fun initData() {
        // The !! makes a missing "disk_list" argument fail here with a NullPointerException.
        val disks = requireArguments().getParcelableArrayList<DiskModel>("disk_list")!!
        this.disks = disks
        // Every disk starts unticked, so basic mode opens with zero available capacity and all
        // capacity counted as unused.
        for (disk in disks) {
            disk.checked = false;
        }
        binding!!.rv.models = this.disks
        binding!!.rv.bindingAdapter.scrollTo(0, true)
        // Basic is the starting mode; setRaidSelected is not called here, so the RAID panel keeps
        // the state the layout gives it.
        setBasicSelected(true)
        // Without the "multi-bay" feature the RAID option is hidden and only basic mode can be
        // picked.
        if (!FeatureFlags.functionCache.has("multi-bay")) {
            binding!!.llRaid.visibility = View.GONE
        }
    }

    override fun initView() {
        // Status bar padding is applied to the root layout.
        StatusBarUtils.fitStatusBar(binding!!.content)

        binding!!.includeTitlebar.titleView.setText(R.string.storage_create)

        // Back and the guide link both go through StorageSelectClickListener, with codes 0 and 3.
        binding!!.includeTitlebar.backView.setOnClickActionListener { view, vh ->
            StorageSelectClickListener(this, 0)(view)
        }
        // Basic is selected before RAID is cleared; clearing RAID does not touch the capacity row
        // that updateCapacity has just shown.
        binding!!.llBasic.setOnClickActionListener { view, vh ->
            setBasicSelected(true)
            setRaidSelected(false)
        }
        // RAID is applied last so that its Next-button and capacity-row state replaces what basic
        // mode had set.
        binding!!.llRaid.setOnClickActionListener { view, vh ->
            setBasicSelected(false)
            setRaidSelected(true)
        }

        binding!!.tvGuide.setOnClickActionListener { view, vh ->
            StorageSelectClickListener(this, 3)(view)
        }
        // The mode is read from the RAID option's selected state (StorageSelectClickListener 4):
        // RAID hands on every disk, basic only the checked ones.
        binding!!.btnNext.setOnClickActionListener { view, vh ->
            StorageSelectClickListener(this, 4)(view)
        }
        binding!!.rv.linear(RecyclerView.HORIZONTAL)
        binding!!.rv.addItemDecoration(SpaceItemDecoration(binding!!.rv.context).apply {
            this.columns = 2
            this.setSpacing(8)
        })
        // Binds each disk row: the selected background follows checked, and the row gets a size
        // text, a vendor icon, and a health label and icon.
        binding!!.rv.setup({ dataBinding, data, viewHolder, position, holder ->
            dataBinding as ItemStorageDiskBinding
            data as DiskModel
            dataBinding.container.isSelected = data.checked
            dataBinding.sizeText.text = formatSize(data.total_capacity)
            // Each known vender_id picks its own icon; any other id falls back to the same icon as
            // 0x1b4b.
            when (data.vender_id) {
                0xbda -> dataBinding.iconView.setImageResource(R.drawable.icon_storage_realtek)
                0x1b4b -> dataBinding.iconView.setImageResource(R.drawable.icon_storage_marvell)
                0x120a -> dataBinding.iconView.setImageResource(R.drawable.icon_storage_idaua)
                else -> dataBinding.iconView.setImageResource(R.drawable.icon_storage_marvell)
            }
            dataBinding.sizeText.text = formatSize(data.total_capacity)
            // 0 is shown as good and 1 as needing attention; every other value, negatives
            // included, is shown as bad.
            when (data.health_status) {
                0 -> {
                    dataBinding.healthText.text = getString(R.string.good)
                    dataBinding.healthImage.setImageResource(R.drawable.ic_health_good)
                }

                1 -> {
                    dataBinding.healthText.text = getString(R.string.need_attention)
                    dataBinding.healthImage.setImageResource(R.drawable.ic_health_attention)
                }

                else -> {
                    dataBinding.healthText.text = getString(R.string.bad)
                    dataBinding.healthImage.setImageResource(R.drawable.ic_health_bad)
                }
            }
        })
        // A tapped disk is ticked (one in basic mode, several in RAID); SelectionAction 3 keeps its model and the capacity in step.
        binding!!.rv.bindingAdapter.run {
            onChecked { position, checked, all -> app.account.SelectionAction(this, 3, this@StorageModeFragment)(position, checked, all) }
            // Tapping a row toggles its checked state in the adapter, which is the change
            // onChecked reports.
            onClick(R.id.item) { checkedSwitch(layoutPosition) }
        }
    }

    /**
     * Turning basic on shows its advantage and disadvantage panels and sets the adapter's
     * selection settings for basic mode. It also enables Next even when no disk is checked and
     * shows capacity from the checked disks. Turning it off only hides the two panels.
     */
    fun setBasicSelected(it: Boolean) {
        binding!!.llBasic.isSelected = it
        if (it) {
            binding!!.llBasicAdvantage.visibility = View.VISIBLE
            binding!!.llBasicDisadvantage.visibility = View.VISIBLE
            binding!!.rv.bindingAdapter.setMultiSelect(true)
            binding!!.rv.bindingAdapter.setCheckable(false)
            binding!!.rv.bindingAdapter.scrollTo(0, true)
            binding!!.btnNext.isEnabled = true
            updateCapacity(false)
        } else {
            binding!!.llBasicAdvantage.visibility = View.GONE
            binding!!.llBasicDisadvantage.visibility = View.GONE
        }
    }

    /**
     * Shows the capacity row and fills the bar and its three labels. RAID counts all disks, not
     * only the checked ones. Basic sums checked disks as available and unchecked ones as unused,
     * with no protection.
     */
    fun updateCapacity(raid: Boolean) {
        binding!!.llCapacity.visibility = View.VISIBLE
        if (raid) {
            // maxOf and minOf throw NoSuchElementException when disks is empty. For example, disks
            // of 4 TB and 2 TB give 2 TB available, 2 TB protection and 2 TB unused.
            val max = disks.maxOf { d -> d.total_capacity }
            val min = disks.minOf { d -> d.total_capacity }
            binding!!.pb.setAvailableCapacity(min.toFloat())
            binding!!.pb.setProtectionCapacity(min.toFloat())
            binding!!.pb.setUnusedCapacity(max - min.toFloat())
            binding!!.tvAvailable.text = formatSize(min)
            binding!!.tvProtection.text = formatSize(min)
            binding!!.tvUnused.text = formatSize(max - min)
            binding!!.btnNext.isEnabled = true
        } else {
            // For example, one checked 1 TB disk and one unchecked 3 TB disk give 1 TB available,
            // 0B protection and 3 TB unused.
            var available = 0f
            var unused = 0f
            for (d in disks) {
                if (d.checked) {
                    available += d.total_capacity.toFloat()
                } else {
                    unused += d.total_capacity.toFloat()
                }
            }
            binding!!.pb.setAvailableCapacity(available)
            binding!!.pb.setProtectionCapacity(0f)
            binding!!.pb.setUnusedCapacity(unused)
            binding!!.tvAvailable.text = formatSize(available.toLong())
            binding!!.tvProtection.text = "0B"
            binding!!.tvUnused.text = formatSize(unused.toLong())
        }
    }

    /**
     * Turning RAID on shows its disadvantage panel and the bar and sets the adapter's selection
     * settings for RAID. Next is enabled and RAID capacity shown only when two or more items are
     * checked. Turning it off hides the panel and the bar.
     */
    fun setRaidSelected(it: Boolean) {
        binding!!.llRaid.isSelected = it
        if (it) {
            binding!!.llRaidDisadvantage.visibility = View.VISIBLE
            binding!!.pb.visibility = View.VISIBLE
            binding!!.rv.bindingAdapter.setMultiSelect(false)
            binding!!.rv.bindingAdapter.setCheckable(true)
            // For example, one checked disk gives size 1, so Next is disabled and the capacity row
            // is hidden until a second disk is ticked.
            if (binding!!.rv.bindingAdapter.checkedItems.size > 1) {
                binding!!.btnNext.isEnabled = true
                updateCapacity(true)
            } else {
                binding!!.btnNext.isEnabled = false
                binding!!.llCapacity.visibility = View.GONE
            }
        } else {
            binding!!.llRaidDisadvantage.visibility = View.GONE
            binding!!.pb.visibility = View.GONE
        }
    }
}
