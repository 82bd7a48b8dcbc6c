/*
 * Shows the WeChat backup task card. If the per-storage wechat_enable flag is set, it observes
 * mainViewModel.wechatTask and lets WechatBackupStateHandler redraw the card; otherwise it shows
 * the empty layout. The binding exists from onCreateView to onDestroyView, and initView and
 * initData assume it is non-null. While hosted by MainFragment, it lowers
 * mainViewModel.refreshInterval to 1000 and restores it to 3000 when the view is destroyed.
 */
package app.task

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.backup.MainFragment
import app.binding.FragmentBackupTaskBinding
import app.binding.*
import app.files2.FileActionsFragment as FileListFragment
import app.login.ClickDispatcher
import app.login.ObserverDelegate
import app.mime.setOnClickAction
import app.ui.FragmentHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.tencent.mmkv.MMKV

class WechatBackupFragment : FileListFragment() {

    var binding: FragmentBackupTaskBinding? = null
    /**
     * Holds the latest BackupTaskModel, written by WechatBackupStateHandler on each update.
     */
    var task: BackupTaskModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBackupTaskBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.titleBar.title.setText(R.string.task_type_wechat_backup)
        binding!!.titleBar.back.setOnClickAction(WechatBackupStateHandler(this, 0))
        binding!!.actionButton.setOnClickListener(ClickDispatcher(11, this))
    }

    override fun initData() {

        // The flag is read from the MMKV instance named by storageId(), so each storage keeps its
        // own setting. An unset key decodes as false, which shows the empty layout.
        if (MMKV.mmkvWithID(mainViewModel.storageId()).decodeBool("wechat_enable")) {
            binding!!.taskLayout.isVisible = true
            binding!!.emptyLayout.isVisible = false
            // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
            // handler does not run after binding is cleared.
            mainViewModel.wechatTask.observe(viewLifecycleOwner,
                ObserverDelegate(4,
                    WechatBackupStateHandler(this, 1)))
        } else {
            binding!!.taskLayout.isVisible = false
            binding!!.emptyLayout.isVisible = true
        }

        // Refresh faster while shown inside the main screen
        if (FragmentHelper.hostFragment(this) is MainFragment) {
            mainViewModel.refreshInterval = 1000L
        }
    }

    override fun reload() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (FragmentHelper.hostFragment(this) is MainFragment) {
            mainViewModel.refreshInterval = 3000L
        }
        binding = null
    }
}
