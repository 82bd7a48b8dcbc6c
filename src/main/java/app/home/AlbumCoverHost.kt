package app.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.files2.ShareOrLogoutCoroutine
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.storage.StorageExceptionFragment
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.tencent.mmkv.MMKV

/**
 * The home page's disk and device notices, by kind: 0 the device is no longer bound to the account
 * (the session ends: a cloud user goes back to the device list), 1 the disk repair prompt (repair
 * now, or later, optionally for good), 2 the system disk is missing (its details page; on a device with
 * storage pools, the storage exception page).
 */
class AlbumCoverHost(private val fragment: HomeFragment, private val kind: Int = 1) :
    OnBindView<CustomDialog>(R.layout.dialog_home_disk) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val title = v.findViewById<TextView>(R.id.tv_title)
        val message = v.findViewById<TextView>(R.id.tv_message)
        val noMore = v.findViewById<View>(R.id.rl_nomore)
        val check = v.findViewById<ImageView>(R.id.iv_check)
        val cancel = v.findViewById<TextView>(R.id.btn_cancel)
        val ok = v.findViewById<TextView>(R.id.btn_ok)
        when (kind) {
            0 -> {
                title.setText(R.string.home_device_unbind_title)
                message.setText(R.string.home_device_unbind_message)
                cancel.visibility = View.GONE
                ViewUtils.setOnClickAction(ok) {
                    dialog.dismiss()
                    val loading = LoadingDialog(fragment.requireContext())
                    loading.show()
                    fragment.bindOnDestroyFragment {
                        ShareOrLogoutCoroutine().logout(fragment, loading, null, true, !fragment.mainViewModel.isLocal, false)
                    }
                }
            }
            2 -> {
                title.setText(R.string.home_sys_disk_lost_title)
                message.setText(R.string.home_sys_disk_lost_message)
                cancel.setText(R.string.btn_got_it)
                ok.setText(R.string.file_detail_title)
                ViewUtils.setOnClickAction(cancel) { dialog.dismiss() }
                ViewUtils.setOnClickAction(ok) {
                    dialog.dismiss()
                    // A device whose disks form storage pools lost the pool of its system data: its
                    // storage exception page (recover, switch the app disk, delete the pool).
                    if (FeatureFlags.isEnabled()) fragment.hostActivity.start(StorageExceptionFragment().apply { arguments = Bundle() })
                    else fragment.hostActivity.start(ErrorDetailFragment().apply {
                        arguments = Bundle().apply { putInt(ErrorDetailFragment.ARG_ERROR_TYPE, ErrorDetailFragment.MODE_ERROR_DISK) }
                    })
                }
            }
            else -> {
                title.setText(R.string.home_disk_repair_title)
                message.setText(R.string.home_disk_repair_message)
                noMore.visibility = View.VISIBLE
                ViewUtils.setOnClickAction(noMore) { check.isSelected = !check.isSelected }
                cancel.setText(R.string.btn_later)
                ok.setText(R.string.home_disk_repair_btn)
                ViewUtils.setOnClickAction(cancel) {
                    dialog.dismiss()
                    // The prompt comes back a week later unless the user asked not to see it again.
                    val kv = MMKV.mmkvWithID(fragment.mainViewModel.getCacheKey())
                    kv.encode("repair_last_time", System.currentTimeMillis())
                    kv.encode("repair_never_show", check.isSelected)
                }
                ViewUtils.setOnClickAction(ok) {
                    dialog.dismiss()
                    fragment.bindOnDestroyFragment(HomeDataCoroutine(fragment, 6))
                }
            }
        }
    }
}

/** The home page's answer to "no storage is set up" (kind 28): yes opens the disk list to create one. */
class HomeDiskAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val fragment: HomeFragment) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) fragment.hostActivity.start(app.storage.StorageDiskFragment())
    }
}
