/*
 * Shows the storage layout that will be created from the disks picked earlier, read from the
 * "raid" and "disk_list" arguments. initData builds StorageInfoModel rows and hands them to the
 * list. initView sets up that list and wires the back and confirm buttons to
 * StorageConfirmClickListener with types 2 and 3. Both methods dereference binding, so they depend
 * on onCreateView having inflated it, and onDestroyView clears it.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentStorageConfirmBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.mime.formatFileSize
import app.mime.formatSize
import app.mime.setOnClickAction
import app.security.SpanUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.storage.ClickHandler as StorageConfirmClickListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageInfoModel
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels

class StorageConfirmFragment : BaseFragment() {
    var binding: FragmentStorageConfirmBinding? = null
    var raid = false
    var disks = emptyList<DiskModel>()
    override fun initData() {
        val raid = requireArguments().getBoolean("raid")
        // disk_list must be present, because the !! throws if the caller put no list under that
        // key.
        val disks = requireArguments().getParcelableArrayList<DiskModel>("disk_list")!!
        this.raid = raid
        this.disks = disks
        val items = ArrayList<StorageInfoModel>()
        // RAID mode always produces exactly one storage entry, so its title and name are formatted
        // with the count 1.
        if (raid) {
            binding!!.title.text = SpanUtils.highlight(
                getString(R.string.storage_info_tip, 1),
                getString(R.string.storage_info_highlight, 1),
                StorageConfirmClickListener(this, 0)
            )
            val storageInfoModel = StorageInfoModel().apply {
                name = getString(R.string.storage_name, 1)
                mode = "RAID1"
                // Inside apply, this.disks is the model's own text field, so the disk names are
                // joined into one string such as "sda,sdb".
                this.disks = disks.joinToString(",") { it.name }
                // RAID1 mirrors the disks, so the usable space is the smallest capacity: 500 GB
                // and 1 TB disks show 500 GB. minOf throws on an empty list.
                availableSpace = formatSize(disks.minOf { it.total_capacity })
                dataLoss = getString(R.string.storage_capability_strong)
            }
            items.add(storageInfoModel)
        } else {
            binding!!.title.text = SpanUtils.highlight(
                getString(R.string.storage_info_tip, disks.size),
                getString(R.string.storage_info_highlight, disks.size),
                StorageConfirmClickListener(this, 1)
            )
            // Basic mode makes one entry per disk, numbered from 1 upward, and each entry shows
            // that disk's full capacity.
            disks.forEachIndexed { index, diskModel ->
                val storageInfoModel = StorageInfoModel().apply {
                    name = getString(R.string.storage_name, index + 1)
                    mode = "BASIC"
                    this.disks = diskModel.name
                    availableSpace = formatSize(diskModel.total_capacity)
                    dataLoss = getString(R.string.storage_capability_no)
                }
                items.add(storageInfoModel)
            }
        }
        binding!!.list.setModels(items)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.includeTitlebar.tvTitle.text = getString(R.string.storage_create)
        binding!!.includeTitlebar.ivBack.setOnClickAction(StorageConfirmClickListener(this, 2))
        binding!!.confirmButton.setOnClickAction(StorageConfirmClickListener(this, 3))
        val list = binding!!.list
        list.linear(scrollEnabled = false)
        list.addItemDecoration(
            SpaceItemDecoration(list.context).apply {
                orientation = 2
                setDivider(8, true)
            }
        )
        // StorageInfoModel is the only row type initData ever supplies.
        list.setup {
            addType<StorageInfoModel>(R.layout.item_storage_info)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentStorageConfirmBinding.bind(inflater.inflate(R.layout.fragment_storage_confirm, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the view is gone, any later binding!! access in this fragment would throw.
        binding = null
    }
}
