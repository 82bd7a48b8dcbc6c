/*
 * Shows the album-backup screen and switches between two layouts depending on whether backup is
 * enabled. initData reads that flag from the MMKV store named by mainViewModel.getCacheKey(), and
 * later AlbumBackupEvent messages flip the same pair of layouts. initView registers the fragment
 * with the default EventBus, and onDestroyView unregisters it before dropping the binding, so
 * events only arrive while the views exist. When FragmentHelper finds a MainFragment host,
 * mainViewModel.refreshInterval is set to 1000L while this screen is open and back to 3000L when
 * its view is destroyed.
 */
package app.task

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.backup.MainFragment
import app.binding.BackupTaskViews as FragmentBackupTaskBinding
import app.files2.FileActionsFragment
import app.login.ClickDispatcher
import app.mime.ViewUtils
import app.serializer.AlbumBackupEvent
import app.ui.FragmentHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackupSettingFragment : FileActionsFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView. Every binding!! here runs between those two
     * calls and would throw NullPointerException outside them.
     */
    var binding: FragmentBackupTaskBinding? = null
    var backupTask: BackupTaskModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBackupTaskBinding.inflate(inflater, container)
        return binding!!.headerBar
    }

    override fun initData() {
        // decodeBool with only a key yields false when the key was never written, so a fresh store
        // takes the else branch.
        val backupEnable =
            MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable")
        if (backupEnable) {
            binding!!.emptyLayout.setVisibility(View.VISIBLE)
            binding!!.rootLayout.setVisibility(View.GONE)
            // backupTask is only kept current (and shown) while backup_enable is set; otherwise it
            // keeps its last value or null.
            mainViewModel.backupTaskData.observe(viewLifecycleOwner
            ) { task: BackupTaskModel? -> task?.let(TaskStatusBinder(this, 0)) }
        } else {
            binding!!.emptyLayout.setVisibility(View.GONE)
            binding!!.rootLayout.setVisibility(View.VISIBLE)
        }
        val f = FragmentHelper.findHost(this)
        if (f is MainFragment) {
            mainViewModel.refreshInterval = 1000L
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.videoFlagLayout)
        binding!!.titleBar.titleView.setText(R.string.task_type_album_backup)
        ViewUtils.setOnClickAction(binding!!.titleBar.ivBack) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding!!.refreshLayout.setOnClickListener(ClickDispatcher(10, this))
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initView from registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override
    fun reload() {
    }

    /**
     * Delivered on the main thread so the views can be changed. It does not start or stop the
     * backupTaskData observer set up in initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlbumBackupEvent) {
        if (event.enabled) {
            binding!!.emptyLayout.setVisibility(View.VISIBLE)
            binding!!.rootLayout.setVisibility(View.GONE)
        } else {
            binding!!.emptyLayout.setVisibility(View.GONE)
            binding!!.rootLayout.setVisibility(View.VISIBLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        val f = FragmentHelper.findHost(this)
        if (f is MainFragment) {
            mainViewModel.refreshInterval = 3000L
        }
        binding = null
    }
}
