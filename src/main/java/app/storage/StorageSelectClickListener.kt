/*
 * Handles the clicks and dialog answers on the storage mode page, choosing the action by type.
 * Types 0 to 4 receive the clicked View: back, pick basic, pick RAID, show the guide, and confirm.
 * Confirm either opens StorageConfirmFragment at once with a "raid" flag and a "disk_list", or
 * first shows a dialog. That dialog's listener is a new instance with type 5 or 6, which receives
 * the dialog's Boolean answer and opens the same page only on true.
 */
package app.storage

import android.os.Bundle
import android.view.View
import app.mime.formatFileSize
import app.mime.formatSize
import com.drake.brv.utils.bindingAdapter
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.drake.brv.utils.getBindingAdapter

class StorageSelectClickListener(
    private val fragment: StorageModeFragment,
    private val type: Int
) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        when (type) {
            0 -> {
                (it as View)
                fragment.hostActivity.onBackPressed()
            }

            1 -> {
                (it as View)
                // Basic and RAID are kept mutually exclusive by setting one and clearing the
                // other.
                fragment.setBasicSelected(true)
                fragment.setRaidSelected(false)
            }

            2 -> {
                (it as View)
                fragment.setBasicSelected(false)
                fragment.setRaidSelected(true)
            }

            3 -> {
                (it as View)
                fragment.showCustomDialog(R.string.storage_guide_title, R.string.storage_guide_message)
            }

            4 -> {
                (it as View)
                // The overlay view's selected state decides the RAID path; otherwise the basic
                // path is taken.
                if (fragment.binding!!.overlay.isSelected) {
                    // RAID1 is limited by the smallest disk, so warn when the sizes differ by more than 20 GiB
                    val diffSize =
                        fragment.disks.maxOf { it.total_capacity } - fragment.disks.minOf { it.total_capacity }
                    // 20 * 1024 * 1024 is 20,971,520 and fits in an Int, and the final 1024L makes
                    // the product the Long 21,474,836,480 (20 GiB). For example, disks of 1000 GiB
                    // and 970 GiB differ by 30 GiB and trigger the warning. The maxOf and minOf
                    // above throw if disks is empty.
                    if (diffSize > 20 * 1024 * 1024 * 1024L) {
                        fragment.showDeleteConfirmDialog(
                            message = fragment.getString(
                                R.string.storage_raid_disk_tip,
                                formatSize(diffSize)
                            ),
                            listener = StorageSelectClickListener(fragment, 6)
                        )
                    } else {
                        val disks = fragment.disks
                        val args = Bundle().apply {
                            putBoolean("raid", true)
                            // RAID always passes every disk in fragment.disks, not a checked
                            // subset.
                            putParcelableArrayList("disk_list", ArrayList<DiskModel>(disks))
                        }
                        fragment.startFragment(
                            StorageConfirmFragment().apply {
                                arguments = args
                            }
                        )
                    }
                } else {
                    // It proceeds straight away with the checked models only when the adapter
                    // holds as many models as fragment.disks. Otherwise the tip dialog asks first.
                    if (fragment.binding!!.listContainer.getBindingAdapter().models!!.size == fragment.disks.size) {
                        val disks = fragment.binding!!.listContainer.getBindingAdapter().getCheckedModels<DiskModel>()
                        val args = Bundle().apply {
                            putBoolean("raid", false)
                            putParcelableArrayList("disk_list", ArrayList<DiskModel>(disks))
                        }
                        fragment.startFragment(
                            StorageConfirmFragment().apply {
                                arguments = args
                            }
                        )
                    } else {
                        fragment.showLaterTipDialog(
                            R.string.storage_basic_disk_tip,
                            listener = StorageSelectClickListener(fragment, 5)
                        )
                    }
                }
            }

            5 -> {
                // A false answer from the dialog does nothing, and the user stays on this page.
                if (it as Boolean) {
                    val disks = fragment.binding!!.listContainer.getBindingAdapter().getCheckedModels<DiskModel>()
                    val args = Bundle().apply {
                        putBoolean("raid", false)
                        putParcelableArrayList("disk_list", ArrayList<DiskModel>(disks))
                    }
                    fragment.startFragment(
                        StorageConfirmFragment().apply {
                            arguments = args
                        }
                    )
                }
            }

            else -> {
                // Reached through type 6 after the capacity warning; an answer of true goes ahead
                // with RAID over all disks despite the size gap.
                if (it as Boolean) {
                    val disks = fragment.disks
                    val args = Bundle().apply {
                        putBoolean("raid", true)
                        putParcelableArrayList("disk_list", ArrayList<DiskModel>(disks))
                    }
                    fragment.startFragment(
                        StorageConfirmFragment().apply {
                            arguments = args
                        }
                    )
                }
            }
        }
    }
}
