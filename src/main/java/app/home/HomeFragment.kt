/*
 * Runs the home screen. It binds the fragment_home layout into a HomeBinding by view id, fills in
 * the user header, the shortcut grid, the connection label, the album-backup card and the
 * recent-records list, and reacts to view-model LiveData and EventBus events. onCreateView builds
 * the binding, initView and initData wire the handlers and observers, and onDestroyView
 * unregisters from EventBus and clears the binding, so every binding!! use holds only between
 * those calls. Most actions go to handler objects picked by an integer kind (HomeActionHandler,
 * HomeActionHandler2, HomeDelayTask, HomeDataCoroutine). Two MMKV flags, backup_enable and
 * wechat_enable, in the store for the view model's cache key, decide whether the backup card shows
 * progress and whether each backup manager is resumed or started.
 */
package app.home

import app.ui.StatusBarUtils

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.account.CallbackObserver
import app.account.SettingsActionHandler
import app.security.ViewFinder as BindingUtils
import app.binding.HomeBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.home.HomeDiskAction as DialogActionHandler
import app.filebrowser.CloudApiRequestBlock
import app.filebrowser.LayoutTypeResolver
import app.files2.FileActionsFragment
import app.global.AppGlobals
import app.log.LogHelper
import app.mime.P2pTunnel
import app.mime.getDeviceIconRes
import app.mime.setOnClickAction
import app.net.http.ServerConfig
import app.serializer.AlbumBackupEvent
import app.serializer.DiskErrorEvent
import app.serializer.FlagsHolder
import app.serializer.LoginStateEvent
import app.serializer.RefreshEvent2
import app.serializer.UserUpdateEvent
import app.serializer.ValueHolder
import app.socket.CheckChangeDispatcher
import app.space.SpaceFragments as CollectionUtils
import app.navigation.dispatch
import backup.BackupManager
import backup.BackupManager2
import com.bumptech.glide.Glide
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BackupTaskModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.ImageNameModel
import com.dalmerix.cloud.bean.RecordModel
import com.tencent.mmkv.MMKV
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.drake.brv.utils.setModels
import app.files2.showConfirmDialog

/**
 * Relies on the base class's mainViewModel, hostActivity and the file-opening and permission
 * helpers. All state it keeps itself is the binding and the job that shows the backup-finished
 * line.
 */
class HomeFragment : FileActionsFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView. Every method that uses binding!! throws
     * if it runs outside that window.
     */
    var binding: HomeBinding? = null
    /**
     * Set only in showBackupTask when a backup is done. It is cancelled when a later status
     * arrives or when resetBackupUi runs.
     */
    var backupJob: Job? = null

    /**
     * The header follows whichever account source is present, in priority order. A logged-in local
     * user loads an avatar path relative to AppGlobals.baseUrl. Otherwise a profile supplies a
     * full image URL. Otherwise only the login user's nickname is shown and the avatar keeps its
     * layout default.
     */
    override fun initData() {
        if (mainViewModel.isLoggedIn) {
            Glide.with(this).load(AppGlobals.baseUrl + mainViewModel.localUser?.avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(binding!!.civUser)
            binding!!.nameText.text = mainViewModel.localUser?.local_account
        } else if (mainViewModel.profile != null) {
            Glide.with(this).load(mainViewModel.profile?.userImage)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(binding!!.civUser)
            binding!!.nameText.text = mainViewModel.profile?.nickName
        } else {
            binding!!.nameText.text = mainViewModel.loginUser?.nickname
        }
        binding!!.deviceIcon.setImageResource(getDeviceIconRes(mainViewModel.device))
        // The admin label shows if either the login user reports admin or the local user has role
        // 1. Every other case, including no user at all, gets the guest label.
        if (mainViewModel.loginUser?.is_admin() == true) {
            binding!!.userTypeText.setText(R.string.home_user_admin)
        } else if (mainViewModel.localUser?.role == 1) {
            binding!!.userTypeText.setText(R.string.home_user_admin)
        } else {
            binding!!.userTypeText.setText(R.string.home_user_guest)
        }
        mainViewModel.userInfoLiveData
            .observe(viewLifecycleOwner, CallbackObserver(12, HomeActionHandler(this, 10)))
        // The check stops a second registration, which EventBus would reject, if initData runs
        // again while the same view is alive. onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        // Each control gets its own HomeActionHandler bound to this fragment. Only the integer
        // kind differs between them.
        binding!!.picText.setOnClickAction(HomeActionHandler(this, 15))
        binding!!.videoText.setOnClickAction(HomeActionHandler(this, 1))
        binding!!.musicText.setOnClickAction(HomeActionHandler(this, 2))
        binding!!.docText.setOnClickAction(HomeActionHandler(this, 3))
        binding!!.notificationIcon.setOnClickAction(HomeActionHandler(this, 4))
        binding!!.taskIcon.setOnClickAction(HomeActionHandler(this, 5))
        binding!!.recentText.setOnClickAction(HomeActionHandler(this, 6))
        binding!!.deviceCard.setOnClickAction(HomeActionHandler(this, 7))
        binding!!.civUser.setOnClickAction(HomeActionHandler(this, 8))
        binding!!.managerIcon.setOnClickAction(HomeActionHandler(this, 9))
        binding!!.feedbackIcon.setOnClickAction(HomeActionHandler(this, 19))
        binding!!.onlineServiceIcon.setOnClickAction(HomeActionHandler(this, 21))
        binding!!.helpIcon.setOnClickAction(HomeActionHandler(this, 22))
        binding!!.searchIcon.setOnClickAction(HomeActionHandler(this, 23))
        binding!!.fab.setOnClickAction(HomeActionHandler(this, 24))
        binding!!.tipRepairText.setOnClickAction(HomeActionHandler(this, 25))
        binding!!.tipDetailText.setOnClickAction(HomeActionHandler(this, 26))
        binding!!.tipCloseIcon.setOnClickAction(HomeActionHandler(this, 0))
        binding!!.marqueeText.isSelected = true
        // The grid has four columns. One decoration spaces orientation 1 by 8 with both edges
        // visible, and the other spaces orientation 2 by 4.
        binding!!.funcList.apply {
            grid(4)
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation = 1
                setSpace(8)
                startVisible = true
                endVisible = true
            })
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation = 2
                setSpace(4)
            })
        }.setup(HomeActionHandler2(this, 1))

        // A mutable copy is needed because the shown list gains an extra "more" item.
        val funcList = getHomeMenuItems().toMutableList()
        // Adding to the sub-list also inserts the "more" entry into funcList right after the shown items
        val shownList = if (funcList.size > 7) funcList.subList(0, 7) else funcList
        shownList.add(ImageNameModel(getString(R.string.file_action_more), R.drawable.ic_home_more))
        binding!!.funcList.setModels(shownList)
        mainViewModel.userChangeLiveData
            .observe(viewLifecycleOwner, CallbackObserver(12, HomeActionHandler(this, 12)))
        // This default title is replaced by the scan title just below when backup is already
        // enabled, and by showBackupTask on every accepted update.
        binding!!.deviceName.text = Build.MANUFACTURER + " " + Build.MODEL

        binding!!.backupCard.setOnClickAction(HomeActionHandler(this, 13))
        binding!!.backupSettingText.setOnClickAction(HomeActionHandler(this, 14))

        // The card starts from the saved flag before any task is posted. The switch is set without
        // firing its listener, so restoring the state does not count as a user toggle.
        val backupEnable = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable", false)
        binding!!.backupSwitch.setCheckedNoEvent(backupEnable)
        // While the first task update is awaited, the card shows the scanning step with an empty
        // bar and no speed text.
        if (backupEnable) {
            binding!!.enableLayout.setVisibility(View.GONE)
            binding!!.backupLayout.setVisibility(View.VISIBLE)
            binding!!.backupFinishText.setVisibility(View.GONE)
            binding!!.deviceName.setText(R.string.home_backup_scan_title)
            binding!!.scanIcon.setImageResource(R.drawable.ic_backup_scan)
            binding!!.scanText.setText(R.string.home_backup_scan)
            binding!!.scanProgress.setVisibility(View.VISIBLE)
            binding!!.scanProgress.setProgress(0)
            binding!!.progressText.setText("")
        }
        // The listener is attached only after the initial setCheckedNoEvent. That keeps the
        // restore above from dispatching a change.
        binding!!.backupSwitch.setOnCheckedChangeListener(CheckChangeDispatcher(12, this))
        // Bound to the view's lifecycle, so updates stop with the view. showBackupTask still
        // guards against a missing binding.
        mainViewModel.backupTaskData.observe(viewLifecycleOwner, ::showBackupTask)
        binding!!.recentList.apply {
            linear(scrollEnabled = false)
            addItemDecoration(SpaceItemDecoration(context).apply {
                setDivider(16)
                setDrawable(R.drawable.bg_divider)
            })
        }.setup(HomeActionHandler2(this, 2))

        // Pull-to-refresh goes to handler kind 17.
        binding!!.page.onRefresh(HomeActionHandler(this, 17))
        // Sets the eye icon and list visibility from the saved state. If the eye is open, it also
        // starts the first recent-records load through loadDeviceData.
        updateEyeState(mainViewModel.eyeOpen)
        binding!!.eyeIcon.setOnClickAction(HomeActionHandler(this, 18))
        // A HomeDataCoroutine with default arguments starts for each created view.
        LogHelper.bindOnDestroyFragment(this, HomeDataCoroutine(this))
    }

    /**
     * position indexes aggregation_list, so an out-of-range value throws. Media files open in a
     * viewer together with every file of the same type from the same record, in list order,
     * including the tapped one. Example: for [image A, video B, image C] with position 2, type 3
     * gives pictures [A, C] and the photo viewer opens on C. Types other than 1, 2 and 3 open
     * singly through openFile.
     */
    fun openFileByType(position: Int, model: RecordModel) {
        val temp = model.aggregation_list.get(position)
        val fileList = model.aggregation_list
        if (temp.file_type == 3) {
            val pictures = arrayListOf<FileModel>()
            fileList.map {
                if (it.file_type == 3) {
                    pictures.add(it)
                }
            }
            openPhotoViewer(temp, pictures)
        } else if (temp.file_type == 1) {
            val videos = arrayListOf<FileModel>()
            fileList.map {
                if (it.file_type == 1) {
                    videos.add(it)
                }
            }
            openVideoPlayer(temp, videos)
        } else if (temp.file_type == 2) {
            val voices = arrayListOf<FileModel>()
            fileList.map {
                if (it.file_type == 2) {
                    voices.add(it)
                }
            }
            openMusicPlayer(temp, voices)
        } else {
            openFile(temp)
        }
    }

    /**
     * The base class's reload runs the same path as refreshData.
     */
    override fun reload() = refreshData()

    /**
     * Devices whose type is in the set load with HomeDataCoroutine method 3. Every other type,
     * including a null device or type, uses method 4 with LayoutTypeResolver(12) as its error
     * handler.
     */
    override fun refreshData() {
        val set = setOf("FXBOX", "P1", "P2", "X3")
        if (mainViewModel.device?.deviceType in set) {
            LogHelper.bindOnDestroyFragment(this, HomeDataCoroutine(this, method = 3))
        } else {
            LogHelper.bindOnDestroyFragment(this, HomeDataCoroutine(this, method = 4))
                .onError = LayoutTypeResolver(12)
        }
        // Recent records are only fetched while the eye is open. A closed eye keeps the list
        // hidden and unloaded.
        if (mainViewModel.eyeOpen) {
            loadDeviceData()
        }
        // A refresh always passes true. The label then comes from the server host and, for the
        // local proxy address, the tunnel's peer type.
        updateConnectType(true)
    }

    /**
     * A closed eye with status 0 only schedules HomeDelayTask method 0. Any other combination
     * loads recent records through RecentRecordLoader, whose completion goes to HomeActionHandler2
     * kind 0.
     */
    fun loadDeviceData() {
        if (!mainViewModel.eyeOpen && mainViewModel.status == 0) {
            LogHelper.bindOnDestroyFragment(this, HomeDelayTask(this, method = 0))
        } else {
            LogHelper.bindOnDestroyFragment(this, RecentRecordLoader(this))
                .completion = HomeActionHandler2(this, 0)
        }
    }

    /**
     * Each of the two backups is checked the same way. With its flag on, a task in status 5 or 2
     * is resumed. Any other status goes through the storage-permission check, with a start handler
     * as the callback. With the flag off, nothing is called for that backup.
     */
    fun restoreBackupIfNeeded() {
        val backupEnable = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable", false)
        val taskModel = BackupManager.getBackupTaskModel()
        LogHelper.logDebug(
            "bbb restoreBackupIfNeeded backupEnable:" + backupEnable + ",status:" +
                    taskModel
        )
        if (backupEnable) {
            if (taskModel.status == 5 || taskModel.status == 2) {
                BackupManager.resumeBackup(requireAppContext())
            } else {
                println("xxx home startBackup")
                checkStoragePermission(SettingsActionHandler(false, this, 8))
            }
        }
        // The second backup follows the wechat_enable flag and BackupManager2's task, and its
        // handler is HomeActionHandler kind 11. The same pairing is used by the LoginStateEvent
        // subscriber.
        val backupEnable2 = MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_enable", false)
        val taskModel2 = BackupManager2.getTaskModel()
        LogHelper.logDebug(
            "bbb restoreBackupIfNeeded wechatEnable:" + backupEnable2 + ",status:" +
                    taskModel2
        )
        if (backupEnable2) {
            if (taskModel2.status == 5 || taskModel2.status == 2) {
                BackupManager2.resume(requireAppContext())
            } else {
                println("xxx home startWechatBackup")
                checkStoragePermission(HomeActionHandler(this, 11))
            }
        }
    }

    /**
     * Used when album backup is turned off. It stops the manager, cancels any pending finish-line
     * job and clears backup_enable. Clearing the flag makes showBackupTask ignore later task
     * posts, so the card stays in its off layout.
     */
    fun resetBackupUi() {
        BackupManager.stopBackup(requireAppContext())
        backupJob?.cancel(null)
        binding!!.tipLayout.visibility = View.GONE
        binding!!.backupIcon.setImageResource(R.drawable.ic_backup_phone)
        binding!!.deviceName.setText(Build.MANUFACTURER + " " + Build.MODEL)
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("backup_enable", false)
        binding!!.enableLayout.setVisibility(View.VISIBLE)
        binding!!.backupLayout.setVisibility(View.GONE)
        binding!!.backupFinishText.setVisibility(View.GONE)
        binding!!.flagVideoIcon.visibility = View.GONE
        // Unchecked without firing the listener, so this reset does not trigger the toggle
        // handling a second time.
        binding!!.backupSwitch.setCheckedNoEvent(false)
    }

    /**
     * The card follows the album backup's task as the main screen's poll posts it (only while backup is on):
     * the switch on, the step, the bar and the speed while it scans, runs or stops; once it ends, the card
     * reads Done and the progress job shows the finish line in the status row's place (HomeDelayTask kind 1),
     * and a new start shows the row again.
     */
    fun showBackupTask(task: BackupTaskModel?) {
        // The local copy shadows the property, so the rest of the method reads a non-null binding.
        // A post arriving after the view is gone is dropped.
        val binding = binding ?: return
        // Posts are ignored while the flag is off. Without this check, a stale task could show the
        // progress row again after resetBackupUi.
        if (task == null || !MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable", false)) return
        // Backup may have been turned on from Backup settings: the switch and the row show it on.
        binding.backupSwitch.setCheckedNoEvent(true)
        binding.enableLayout.visibility = View.GONE
        // A finished task (status 3) always shows a full bar, whatever progress value it carries.
        binding.scanProgress.progress = if (task.status == 3) 100 else task.progress
        // Every status other than 0, 2 and 3 counts as scanning. For example, status 1 gets the
        // scan title, scan icon and scanning text, and status 2 gets the stop icon with the count
        // text.
        val scanning = task.status != 0 && task.status != 2 && task.status != 3
        binding.deviceName.setText(if (scanning) R.string.home_backup_scan_title else R.string.home_backup)
        binding.scanIcon.setImageResource(if (scanning) R.drawable.ic_backup_scan else if (task.status == 2) R.drawable.ic_task_stop else R.drawable.ic_task_run)
        // Outside scanning and done, the text is the file count. For example, completed_files 3
        // and total_files 10 format task_count with 3 and 10.
        binding.scanText.text = if (scanning) getString(R.string.home_backup_scan) else if (task.status == 3) getString(R.string.task_done) else getString(R.string.task_count, task.completed_files, task.total_files)
        if (task.status == 3) {
            binding.progressText.text = ""
            // The finish job is launched only when the progress row is visible and no earlier job
            // is active. Repeated done posts therefore start at most one job.
            if (binding.backupLayout.visibility == View.VISIBLE && backupJob?.isActive != true) {
                backupJob = viewLifecycleOwner.lifecycleScope.launch(block = HomeDelayTask(this, 1))
            }
            return
        }
        // Any status other than done cancels a pending finish job. This keeps the finish line from
        // replacing the row of a run that has restarted.
        backupJob?.cancel(null)
        binding.backupLayout.visibility = View.VISIBLE
        binding.backupFinishText.visibility = View.GONE
        // A stopped task shows its error message, or the generic stopped text when the message is
        // empty. Running and scanning tasks show the speed string.
        binding.progressText.text = if (task.status == 2) task.err_msg.ifEmpty { getString(R.string.task_stop) } else task.speed
    }

    /**
     * Passing false sets the grey unknown label and icon, the same as an unrecognised peer type.
     */
    fun updateConnectType(isConnected: Boolean) {
        if (!isConnected) {
            binding!!.connectTypeText.setText(R.string.ble_wifi_4)
            binding!!.connectTypeText.setTextColor(
                resources.getColor(R.color.sub_text)
            )
            binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_unknown)
            return
        }
        // Any host other than the loopback proxy address is labelled LAN without asking the
        // tunnel.
        if (ServerConfig.host != "127.0.0.1") {
            binding!!.connectTypeText.setText(R.string.home_connect_net_lan)
            binding!!.connectTypeText.setTextColor(
                resources.getColor(R.color.blue)
            )
            binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_lan)
            return
        }
        // Local proxy address: the tunnel's peer type tells how the device is reached
        val peerType = P2pTunnel.getPeerType(mainViewModel.device!!.uuid)
        // Peer types 0x80 and 0x82 are labelled P2P, 0x81 LAN and 0x83 relay. Every other value
        // falls back to the grey unknown label.
        when (peerType) {
            0x80, 0x82 -> {
                binding!!.connectTypeText.setText(R.string.connect_net_p2p)
                binding!!.connectTypeText.setTextColor(
                    resources.getColor(R.color.blue)
                )
                binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_p2p)
            }

            0x81 -> {
                binding!!.connectTypeText.setText(R.string.home_connect_net_lan)
                binding!!.connectTypeText.setTextColor(
                    resources.getColor(R.color.blue)
                )
                binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_lan)
            }

            0x83 -> {
                binding!!.connectTypeText.setText(R.string.connect_net_relay)
                binding!!.connectTypeText.setTextColor(
                    resources.getColor(R.color.blue)
                )
                binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_relay)
            }

            else -> {
                binding!!.connectTypeText.setText(R.string.ble_wifi_4)
                binding!!.connectTypeText.setTextColor(
                    resources.getColor(R.color.sub_text)
                )
                binding!!.connectTypeIcon.setImageResource(R.drawable.ic_connect_unknown)
            }
        }
    }

    /**
     * Only changes visibility and, when opening, triggers loadDeviceData. The caller decides
     * whether the open state itself is saved.
     */
    fun updateEyeState(open: Boolean) {
        if (open) {
            binding!!.eyeIcon.setImageResource(R.drawable.ic_eye_open)
            binding!!.recentList.setVisibility(View.VISIBLE)
            binding!!.emptyLayout.setVisibility(View.GONE)
            loadDeviceData()
        } else {
            binding!!.eyeIcon.setImageResource(R.drawable.ic_eye_close)
            binding!!.recentList.setVisibility(View.GONE)
            binding!!.emptyLayout.setVisibility(View.VISIBLE)
            binding!!.recentHideIcon.setImageResource(R.drawable.ic_recent_hide)
            binding!!.recentHideText.setText(R.string.home_recent_hide)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, as onCreateView requires. The fragment framework adds the
        // returned root to the container.
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // Looks up a view the layout must contain; a missing one fails with its resource name
        fun requiredChild(id: Int): View = BindingUtils.findChildViewById<View>(id, view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // Results that are not kept still run the lookup and cast, so a missing view or a view of
        // the wrong type fails here. Without these lines the failure would come later, at first
        // use.
        requiredChild(R.id.arrow_backup) as ImageView
        val civUser = requiredChild(R.id.civ_user) as CircleImageView
        // The layout's root must be a ConstraintLayout, or the cast throws.
        val root = view as ConstraintLayout
        val dividerLocal = requiredChild(R.id.divider_local)
        val fab = requiredChild(R.id.fab) as ImageView
        val connectTypeIcon = requiredChild(R.id.iv_connect_type) as ImageView
        val deviceIcon = requiredChild(R.id.iv_device) as ImageView
        val recentHideIcon = requiredChild(R.id.iv_empty) as ImageView
        val eyeIcon = requiredChild(R.id.iv_eye) as AppCompatImageView
        val flagVideoIcon = requiredChild(R.id.iv_flag_video) as ImageView
        val notificationIcon = requiredChild(R.id.iv_notification) as ImageView
        val backupIcon = requiredChild(R.id.iv_phone) as ShapeableImageView
        val searchIcon = requiredChild(R.id.iv_search) as ImageView
        val scanIcon = requiredChild(R.id.iv_step) as ImageView
        val taskIcon = requiredChild(R.id.iv_task) as ImageView
        val tipCloseIcon = requiredChild(R.id.iv_tip_close) as ImageView
        val feedbackIcon = requiredChild(R.id.iv_user_feedback) as ImageView
        val helpIcon = requiredChild(R.id.iv_user_help) as ImageView
        val managerIcon = requiredChild(R.id.iv_user_manager) as ImageView
        val onlineServiceIcon = requiredChild(R.id.iv_user_online_service) as ImageView
        requiredChild(R.id.layout_icon) as RelativeLayout
        requiredChild(R.id.ll_connect_mode) as LinearLayout
        val rightLayout = requiredChild(R.id.ll_right) as LinearLayout
        val backupLayout = requiredChild(R.id.ll_task) as LinearLayout
        requiredChild(R.id.ll_user_menus) as LinearLayout
        val page = requiredChild(R.id.page) as PageRefreshLayout
        val scanProgress = requiredChild(R.id.progress) as ProgressBar
        val progressBar = requiredChild(R.id.progressBar) as ProgressBar
        val backupCard = requiredChild(R.id.rl_backup) as RelativeLayout
        requiredChild(R.id.rl_civ) as RelativeLayout
        val deviceCard = requiredChild(R.id.rl_device) as RelativeLayout
        val emptyLayout = requiredChild(R.id.rl_empty) as LinearLayout
        val enableLayout = requiredChild(R.id.rl_enable) as LinearLayout
        requiredChild(R.id.rl_recent) as RelativeLayout
        val tipLayout = requiredChild(R.id.rl_tip) as RelativeLayout
        requiredChild(R.id.rl_user) as RelativeLayout
        val warnLayout = requiredChild(R.id.rl_warn) as RelativeLayout
        val recentList = requiredChild(R.id.rv) as RecyclerView
        val funcList = requiredChild(R.id.rv_func) as RecyclerView
        val backupSwitch = requiredChild(R.id.sb) as SwitchButton
        requiredChild(R.id.sv) as NestedScrollView
        requiredChild(R.id.title) as LinearLayout
        requiredChild(R.id.title_recent) as LinearLayout
        val backupFinishText = requiredChild(R.id.tv_backup_finish) as TextView
        val backupSettingText = requiredChild(R.id.tv_backup_setting) as TextView
        val deviceName = requiredChild(R.id.tv_backup_title) as TextView
        val connectTypeText = requiredChild(R.id.tv_connect_type) as TextView
        val docText = requiredChild(R.id.tv_doc) as TextView
        val recentHideText = requiredChild(R.id.tv_empty) as TextView
        requiredChild(R.id.tv_local) as TextView
        val musicText = requiredChild(R.id.tv_music) as TextView
        val nameText = requiredChild(R.id.tv_name) as TextView
        val picText = requiredChild(R.id.tv_pic) as TextView
        val recentText = requiredChild(R.id.tv_recent) as TextView
        val progressText = requiredChild(R.id.tv_speed) as TextView
        val scanText = requiredChild(R.id.tv_step) as TextView
        val storageText = requiredChild(R.id.tv_storage) as TextView
        val tipDetailText = requiredChild(R.id.tv_tip_detail) as TextView
        val marqueeText = requiredChild(R.id.tv_tip_message) as TextView
        val tipRepairText = requiredChild(R.id.tv_tip_repair) as TextView
        val userTypeText = requiredChild(R.id.tv_user_type) as TextView
        val videoText = requiredChild(R.id.tv_video) as TextView
        val warnTitleText = requiredChild(R.id.tv_warn_detail) as TextView
        val warnMessageText = requiredChild(R.id.tv_warn_message) as TextView

        // The root is passed twice, as the binding's root and as its content view. The arguments
        // are matched by position, so their order must follow HomeBinding's constructor.
        binding = HomeBinding(
            root,
            civUser,
            root,
            dividerLocal,
            fab,
            connectTypeIcon,
            deviceIcon,
            recentHideIcon,
            eyeIcon,
            flagVideoIcon,
            notificationIcon,
            backupIcon,
            searchIcon,
            scanIcon,
            taskIcon,
            tipCloseIcon,
            feedbackIcon,
            helpIcon,
            managerIcon,
            onlineServiceIcon,
            rightLayout,
            backupLayout,
            page,
            scanProgress,
            progressBar,
            backupCard,
            deviceCard,
            emptyLayout,
            enableLayout,
            tipLayout,
            warnLayout,
            recentList,
            funcList,
            backupSwitch,
            backupFinishText,
            backupSettingText,
            deviceName,
            connectTypeText,
            docText,
            recentHideText,
            musicText,
            nameText,
            picText,
            recentText,
            progressText,
            scanText,
            storageText,
            tipDetailText,
            marqueeText,
            tipRepairText,
            userTypeText,
            videoText,
            warnTitleText,
            warnMessageText,
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initData. Without it, events would keep arriving at a
        // fragment whose binding is null.
        EventBus.getDefault().unregister(this)
        // Clearing the binding makes any later binding!! throw. showBackupTask returns quietly
        // instead.
        binding = null
    }

    /**
     * Only an enabled event with revision 2 acts. Its task runs in the fragment's lifecycleScope,
     * not the view's scope that the finish job uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FlagsHolder) {
        if (event.enabled && event.revision == 2) {
            lifecycleScope.launch(block = HomeDelayTask(this, method = 2))
        }
    }

    override fun initListener() {}

    /** Where the page's event handlers open the screens they ask for (the encrypted space's login). */
    val actionDispatcher get() = hostActivity

    /**
     * Value 2 dispatches the pair (2, 3) through the host activity. Every other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ValueHolder) {
        if (event.value == 2) {
            actionDispatcher.dispatch(
                CollectionUtils.pairOf(
                    2,
                    3
                )
            )
        }
    }

    /**
     * Enabling takes the same permission-then-start path as restoreBackupIfNeeded for a task that
     * cannot be resumed. Disabling resets the card and stops the album backup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlbumBackupEvent) {
        if (event.enabled) {
            println("xxx home startBackup")
            checkStoragePermission(SettingsActionHandler(false, this, 8))
        } else {
            resetBackupUi()
        }
    }

    /**
     * Turning the second backup off stops BackupManager2 and clears wechat_enable, so
     * restoreBackupIfNeeded no longer resumes or starts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStateEvent) {
        if (event.enabled) {
            println("xxx home startWechatBackup")
            checkStoragePermission(HomeActionHandler(this, 11))
        } else {
            BackupManager2.stop(requireAppContext())
            MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("wechat_enable", false)
        }
    }

    /**
     * Each field is applied on its own. A null name or avatar leaves the current header value in
     * place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserUpdateEvent) {
        val avatar = event.avatar
        val nickName = event.userName
        if (nickName != null) {
            binding!!.nameText.text = nickName
        }
        if (avatar != null) {
            Glide.with(this).load(avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar).into(binding!!.civUser)
        }
    }

    /**
     * Only a change of status acts, so repeating the same status neither redisplays a dialog nor
     * rewrites the warning bar. The new value is stored in the view model before the UI is
     * updated, and loadDeviceData reads it later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DiskErrorEvent) {
        val status = event.value
        if (status != mainViewModel.status) {
            mainViewModel.status = status
            LogHelper.logDebug("xxx home onMessageEvent status:" + status)
            // Statuses 4, 6 and 3 each open a dialog. Statuses 1, 2 and 5 show the warning bar
            // with their own message. Any other non-zero status shows the bar with its message
            // text left unchanged. Status 0 hides the bar.
            if (status == 4) {
                showConfirmDialog(R.string.home_disk_not_set, DialogActionHandler(28, this))
            } else if (status == 6) {
                CustomDialog.show(AlbumCoverHost(this@HomeFragment, 2))
                    .setCancelable(false)
                    .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            } else {
                LogHelper.logDebug("xxx home onMessageEvent status2:" + status)
                if (status != 0) {
                    if (status == 3) {
                        CustomDialog.show(AlbumCoverHost(this@HomeFragment, 0))
                            .setCancelable(false)
                            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
                    } else {
                        binding!!.warnLayout.visibility = View.VISIBLE
                        binding!!.warnTitleText.setText(R.string.file_detail_title)
                        if (status == 1) {
                            binding!!.warnMessageText.setText(R.string.home_warn_offline)
                        } else if (status == 2) {
                            binding!!.warnMessageText.setText(R.string.home_warn_disk_lost)
                        } else if (status == 5) {
                            binding!!.warnMessageText.setText(R.string.home_warn_storage_not_exist)
                            binding!!.warnTitleText.setText(R.string.storage_home_warn_create)
                        }
                        // The warning's action link gets a CloudApiRequestBlock carrying this
                        // event, so it acts on the status that raised the warning.
                        binding!!.warnTitleText.setOnClickAction(
                            CloudApiRequestBlock(
                                this@HomeFragment,
                                2,
                                event
                            )
                        )
                    }
                } else {
                    binding!!.warnLayout.visibility = View.GONE
                    // The tip row is hidden only when the stored repair_count is 0. Otherwise it
                    // stays as it was.
                    if (MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeInt("repair_count", 0) == 0) {
                        binding!!.tipLayout.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Every refresh event starts a HomeDataCoroutine with method 5, whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
        LogHelper.bindOnDestroyFragment(this, HomeDataCoroutine(this, method = 5))
    }
}
