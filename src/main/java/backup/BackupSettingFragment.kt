/*
 * Shows the backup settings page. onCreateView binds its views by hand, and initView then fills
 * the switches from flags stored in MMKV. Each switch gets a BackupSwitchListener with a mode
 * number that picks the switch it handles. The simple WeChat file type switches come back through
 * updateBackupSwitch, which stores the flag at once or, while a WeChat backup task is active, only
 * after the user confirms a dialog. The album summary line is rebuilt from the stored
 * backup_albums set on start, whenever mainViewModel.backupAlbums changes, and after any fragment
 * result. Every switch is set with setCheckedNoEvent so that restoring or reverting a state never
 * re-enters the listeners.
 */
package backup

import app.ui.StatusBarUtils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.FragmentBackupSettingBinding
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import app.mime.FeatureFlags
import app.mime.setOnClickAction
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import java.io.File
import app.security.ViewFinder

class BackupSettingFragment : FileActionsFragment() {

    /**
     * Set only at the end of onCreateView, once every required view has been found; reading it
     * earlier throws UninitializedPropertyAccessException. BackupSwitchListener and
     * BackupToggleCallback reach the switches through it.
     */
    lateinit var binding : FragmentBackupSettingBinding

    /**
     * Overrides reload with no action, so a reload changes nothing on this page.
     */
    override fun reload() {
    }

    /**
     * For each switch the stored value is applied with setCheckedNoEvent before its listener is
     * attached, so opening the page never writes or posts anything.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)

        binding.titleBar.titleText.setText(R.string.home_backup_setting)

        // The back button and the two entry points below each build a new TaskMenuCallback with a
        // mode number and pass it the clicked view: 2 here, and 4 for both the right icon and the
        // album row.
        binding.titleBar.backButton.setOnClickAction {
            TaskMenuCallback(this, 2).invoke(it)
        }

        binding.titleBar.ivRight.visibility = View.VISIBLE
        binding.titleBar.ivRight.setOnClickAction {
            TaskMenuCallback(this, 4).invoke(it)
        }

        binding.llBackupAlbum.setOnClickAction {
            TaskMenuCallback(this, 4).invoke(it)
        }

        // The main backup, mobile data and low power switches default to off when nothing is
        // stored; they are read from the store named by getCacheKey().
        binding.sbBackup.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable", false))
        binding.sbBackup.setOnCheckedChangeListener(BackupSwitchListener(this, 3))

        binding.sbMobileData.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_mobile_data", false))
        binding.sbMobileData.setOnCheckedChangeListener(BackupSwitchListener(this, 4))

        binding.sbLowPower.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_low_power", false))
        binding.sbLowPower.setOnCheckedChangeListener(BackupSwitchListener(this, 5))

        // Manufacturer and model joined by one space, reused in both location lines.
        val deviceName = Build.MANUFACTURER + " " + Build.MODEL

        // The device name is wrapped in a fixed text before it is formatted into the location
        // detail string.
        binding.tvBackupLocation.text = getString(R.string.home_backup_location_detail, "来自" + deviceName + "的备份")

        // The whole WeChat section depends on the weixinBackup entry in
        // FeatureFlags.functionCache; without it the layout is hidden and none of its switches get
        // listeners.
        if(FeatureFlags.functionCache.has("weixinBackup")) {
            binding.tvWechatLocation.text = getString(R.string.home_backup_location_detail, "来自" + deviceName + "的微信备份")
            // The four file type switches default to on when nothing is stored, unlike the
            // switches above.
            binding.sbPic.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_pic", true))
            binding.sbVideo.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_video", true))
            binding.sbDoc.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_doc", true))
            binding.sbOther.setCheckedNoEvent(MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_other", true))

            // The main WeChat flag is read from the store named by mmkvId(), which
            // BackupToggleCallback writes. When it is on, the divider is hidden and the file type
            // rows are shown, as the callback does after a change.
            val enabled = MMKV.mmkvWithID(mainViewModel.mmkvId()).decodeBool("wechat_enable", false)
            binding.sbWechat.setCheckedNoEvent(enabled)
            if (enabled) {
                binding.dividerWechat.visibility = View.GONE
                binding.llWechatFile.visibility = View.VISIBLE
            } else {
                binding.dividerWechat.visibility = View.VISIBLE
                binding.llWechatFile.visibility = View.GONE
            }

            // Mode numbers map to switches inside BackupSwitchListener: 6 is WeChat, 7 pictures, 0
            // video, 1 documents and 2 other.
            binding.sbWechat.setOnCheckedChangeListener(BackupSwitchListener(this, 6))
            binding.sbPic.setOnCheckedChangeListener(BackupSwitchListener(this, 7))
            binding.sbVideo.setOnCheckedChangeListener(BackupSwitchListener(this, 0))
            binding.sbDoc.setOnCheckedChangeListener(BackupSwitchListener(this, 1))
            binding.sbOther.setOnCheckedChangeListener(BackupSwitchListener(this, 2))
        } else {
            binding.layoutWechat.visibility = View.GONE
        }
    }

    /** The WeChat backup is switched on and has not finished or failed (as on the main screen). */
    private fun isWechatBackupRunning(): Boolean =
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_enable") &&
            BackupManager2.getTaskModel().status in setOf(0, 1, 5)

    /**
     * Persists a WeChat file type flag under key. If isWechatBackupRunning() is true, the write
     * waits for the user's answer to the change tip dialog. Declining sets sb back to !enabled
     * without an event, so the switch again matches the stored value. Otherwise the value is
     * written at once.
     */
    fun updateBackupSwitch(key: String, enabled: Boolean, sb: SwitchButton) {
        if(isWechatBackupRunning()) {
            showLaterTipDialog(R.string.home_backup_album_change_tip, null, null, { confirmed: Boolean ->
                if (confirmed) {
                    MMKV.mmkvWithID(mainViewModel.mmkvId()).encode(key, enabled)
                } else {
                    sb.setCheckedNoEvent(!enabled)
                }
            })
        } else {
            MMKV.mmkvWithID(mainViewModel.mmkvId()).encode(key, enabled)
        }
    }

    /**
     * Observing with viewLifecycleOwner ties the updates to the view's lifecycle; the direct call
     * below fills the summary from the stored set right away.
     */
    override fun initData() {
        mainViewModel.backupAlbums.observe(viewLifecycleOwner) {
            refreshAlbumSummary()
        }

        refreshAlbumSummary()
    }

    fun refreshAlbumSummary() {
        // Stored album paths, defaulting to the camera folder when no set is stored; an empty
        // stored set gives an empty list.
        val pathList = MMKV.mmkvWithID(mainViewModel.mmkvId()).decodeStringSet("backup_albums", setOf("/storage/emulated/0/DCIM/Camera"))?.toList()!!
        // folder names of at most the first four albums
        val pathList2 = when(pathList.size) {
            in 4..Int.MAX_VALUE -> {
                // With five or more paths, only the first four folder names, in list order, are
                // joined with 、. The full count is still shown below.
                File(pathList[0]).name + "、" + File(pathList[1]).name + "、" + File(pathList[2]).name + "、" + File(pathList[3]).name
            }
            3 -> {
                File(pathList[0]).name + "、" + File(pathList[1]).name + "、" + File(pathList[2]).name
            }
            2 -> {
                // Example: /storage/emulated/0/DCIM/Camera and /storage/emulated/0/Pictures/Shots
                // give "Camera、Shots".
                File(pathList[0]).name + "、" + File(pathList[1]).name
            }
            1 -> {
                File(pathList[0]).name
            }
            else -> {
                ""
            }
        }

        // Two or more paths use the plural string with the joined names and the full count, so
        // five paths give four names and 5. One path uses the singular string. With no paths the
        // text keeps whatever it showed before.
        when (pathList.size) {
            in 4..Int.MAX_VALUE -> {
                binding.tvBackupAlbum.text = getString(R.string.home_backup_albums, pathList2, pathList.size)
            }
            3 -> {
                binding.tvBackupAlbum.text = getString(R.string.home_backup_albums, pathList2, pathList.size)
            }
            2 -> {
                binding.tvBackupAlbum.text = getString(R.string.home_backup_albums, pathList2, pathList.size)
            }
            1 -> {
                binding.tvBackupAlbum.text = getString(R.string.home_backup_album, pathList2)
            }
            else -> {
            }
        }

    }


    /**
     * Any result, whatever its request and result codes, rebuilds the summary from storage.
     */
    override fun onFragmentResult(request: Int, result: Int, extras: Bundle?) {
        refreshAlbumSummary()
    }

    override
    /**
     * Finds each required view by ID in a fixed order and builds the binding from them. The first
     * view not found ends the block early, and the method then throws NullPointerException naming
     * that ID's resource.
     */
    fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_backup_setting, container, false)

        // id of the required view looked up last; reported if it is missing
        var missingId = R.id.arrow_album
        // Each step sets missingId before its lookup, so return@bindViews leaves it naming the
        // view that was not found. The return at the end exits onCreateView itself because run is
        // inline.
        run bindViews@{
            // arrow_album and rl_select are only checked for presence; neither is kept in the
            // binding.
            if (ViewFinder.findChildViewById(R.id.arrow_album, view) as ImageView? == null) return@bindViews
            // The root must be a LinearLayout; otherwise this cast throws ClassCastException
            // instead of the missing-view error.
            val rootLayout = view as LinearLayout
            missingId = R.id.divider_wechat
            val dividerWechat = ViewFinder.findChildViewById(R.id.divider_wechat, view) as View? ?: return@bindViews
            missingId = R.id.include_title_bar
            val includeTitleBar = ViewFinder.findChildViewById(R.id.include_title_bar, view) as View? ?: return@bindViews
            // The included title bar gets its own binding, which provides the titleText,
            // backButton and ivRight used in initView.
            val titleBar: TitleBarBinding = TitleBarBinding.bind(includeTitleBar)
            missingId = R.id.layout_wechat
            val layoutWechat = ViewFinder.findChildViewById(R.id.layout_wechat, view) as LinearLayout? ?: return@bindViews
            missingId = R.id.ll_backup_album
            val llBackupAlbum = ViewFinder.findChildViewById(R.id.ll_backup_album, view) as LinearLayout? ?: return@bindViews
            missingId = R.id.ll_wechat_file
            val llWechatFile = ViewFinder.findChildViewById(R.id.ll_wechat_file, view) as LinearLayout? ?: return@bindViews
            missingId = R.id.rl_select
            if (ViewFinder.findChildViewById(R.id.rl_select, view) as RelativeLayout? == null) return@bindViews
            missingId = R.id.sb_backup
            val sbBackup = ViewFinder.findChildViewById(R.id.sb_backup, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_doc
            val sbDoc = ViewFinder.findChildViewById(R.id.sb_doc, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_low_power
            val sbLowPower = ViewFinder.findChildViewById(R.id.sb_low_power, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_mobile_data
            val sbMobileData = ViewFinder.findChildViewById(R.id.sb_mobile_data, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_other
            val sbOther = ViewFinder.findChildViewById(R.id.sb_other, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_pic
            val sbPic = ViewFinder.findChildViewById(R.id.sb_pic, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_video
            val sbVideo = ViewFinder.findChildViewById(R.id.sb_video, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.sb_wechat
            val sbWechat = ViewFinder.findChildViewById(R.id.sb_wechat, view) as SwitchButton? ?: return@bindViews
            missingId = R.id.tv_backup_album
            val tvBackupAlbum = ViewFinder.findChildViewById(R.id.tv_backup_album, view) as TextView? ?: return@bindViews
            missingId = R.id.tv_backup_location
            val tvBackupLocation = ViewFinder.findChildViewById(R.id.tv_backup_location, view) as TextView? ?: return@bindViews
            missingId = R.id.tv_wechat_location
            val tvWechatLocation = ViewFinder.findChildViewById(R.id.tv_wechat_location, view) as TextView? ?: return@bindViews

            // The argument order must follow the FragmentBackupSettingBinding constructor; rootLayout fills two
            // parameters.
            binding = FragmentBackupSettingBinding(rootLayout, rootLayout, dividerWechat, titleBar, layoutWechat, llBackupAlbum, llWechatFile, sbBackup, sbDoc, sbLowPower, sbMobileData, sbOther, sbPic, sbVideo, sbWechat, tvBackupAlbum, tvBackupLocation, tvWechatLocation)

            return rootLayout
        }
        // Reached only when a lookup returned null; getResourceName turns the ID into its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
