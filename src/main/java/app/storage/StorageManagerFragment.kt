/*
 * Lists the device's storage spaces and lets the user create one from disks that have none. onLoad
 * starts two jobs: one re-reads the storage list every second while the fragment is visible and
 * switches between the empty view and the list, and the other reads system info once and keeps the
 * disks whose storage list is empty in diskList. The title bar add icon, the create button and
 * tvView all lead to clickCreateDisk, which depends on diskList being filled.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.net.internal.NetDeferred as DeferredAwaiter
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.LambdaDispatcher2
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskListResult
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.StorageListResult
import app.binding.FragmentStorageManagerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter
import com.drake.brv.utils.setModels
import app.storage.StorageCreateFragment as StorageCreationFragment

class StorageManagerFragment : BaseFragment() {

    private var binding: FragmentStorageManagerBinding? = null
    /**
     * Holds disks whose storage list exists but is empty, filled by the sysInfo request; it stays
     * empty until that reply arrives.
     */
    val diskList = ArrayList<DiskModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentStorageManagerBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun initData() {
    }

    override fun initView() {
        binding!!.apply {
            StatusBarUtils.fitStatusBar(content)
            includeTitlebar.apply {
                titleText.setText(R.string.storage_manage_title)
                ivBack.setOnClickAction {
                    navigateBack()
                }
                ivRight.visibility = View.VISIBLE
                ivRight.setImageResource(R.drawable.ic_menu_add)
                ivRight.setOnClickAction {
                    clickCreateDisk()
                }
            }
            btnCreate.setOnClickAction {
                clickCreateDisk()
            }
            tvView.setOnClickAction {
                clickCreateDisk()
            }
            rv.apply {
                linear()
                addItemDecoration(SpaceItemDecoration(context).apply {
                    spanCount = 2
                    setSpacing(8)
                })
                setupBindingAdapter(LambdaDispatcher2(5, this@StorageManagerFragment))
            }
        }
    }

    override fun onLoad() {
        this.bindOnDestroyFragment() {
            while (isVisible) {
                val result = DeferredAwaiter(async(Dispatchers.IO) {
                    HttpHelpers.http<StorageListResult>(
                        HttpHelpers.authPost("/aircloud/v1/device/disk/list")
                    )
                }).await()
                if (result.storage_list.isEmpty()) {
                    binding!!.apply {
                        llEmpty.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                    }
                } else {
                    binding!!.apply {
                        rv.visibility = View.VISIBLE
                        llEmpty.visibility = View.GONE
                    }
                    // Each round replaces the list's models with the latest reply, so rows that
                    // disappear on the server also disappear here.
                    binding!!.rv.setModels(result.storage_list)
                }
                // One second between rounds; the loop ends once the fragment is not visible when
                // the condition is next tested.
                delay(1000)
            }
        }
        this.bindOnDestroyFragment() {
            val result = DeferredAwaiter(async(Dispatchers.IO) {
                HttpHelpers.http<DiskListResult>(
                    HttpHelpers.authPost("/aircloud/v1/device/sysInfo")
                )
            }).await()
            // Cleared first so that a repeated load does not add the same disks twice.
            diskList.clear()
            for (disk in result.disk_list) {
                // The == true test leaves out disks whose storage_list is null; for disks with
                // lists [], null and [a], only the first is kept and the tip shows a count of 1.
                if (disk.storage_list?.isEmpty() == true) {
                    diskList.add(disk)
                }
            }
            // With no free disk the tip row is left untouched, so its visibility stays as the
            // layout set it.
            if (diskList.isNotEmpty()) {
                binding!!.apply {
                    llTip.visibility = View.VISIBLE
                    tvAvailable.text = getString(R.string.storage_manage_creat_tips, diskList.size)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun clickCreateDisk() {
        val diskList = this.diskList
        // Before sysInfo returns, or when every disk already has storage, this shows the tip
        // dialog instead of opening the creation screen.
        if (diskList.isEmpty()) {
            showTipDialog(R.string.storage_manage_creat_tips2)
        } else {
            // Passes this fragment paired with 0, and the fragment's own diskList object under
            // "diskList".
            StorageCreationFragment::class.start(this to 0, "diskList" to diskList)
        }
    }
}
