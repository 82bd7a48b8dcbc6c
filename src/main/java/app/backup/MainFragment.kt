package app.backup

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.account.MeFragment
import app.binding.FragmentMainBinding
import app.constraints.ConstraintBroadcastReceiver
import app.constraints.ConstraintNetworkCallback
import app.device3.DeviceUpdateFragment
import app.filebrowser.SpaceFragment
import app.files2.BaseFragment
import app.files2.DialogBinder2
import app.home.HomeFragment
import app.log.LogHelper
import app.net.http.ServerConfig
import app.serializer.DiskErrorEvent
import app.serializer.ElectricityAllowEvent
import app.serializer.FirmwareUpdateEvent
import app.serializer.TrafficAllowEvent
import backup.BackupManager
import backup.BackupManager2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.MainActivity
import com.dalmerix.cloud.bean.AppVersionModel
import com.dalmerix.cloud.bean.FwOtaModel
import com.dalmerix.cloud.bean.FwVersionModel
import com.drake.net.Post
import com.drake.net.exception.ResponseException
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen once a device is connected: the home, files and me tabs, and the work that keeps
 * the device connection, the transfer engine and the backups going while it is shown.
 */
class MainFragment : BaseFragment() {

    companion object {
        /**
         * A failed request of this screen: 10001 (the device's storage is gone) is raised as disk
         * status 3, any other server error is shown.
         */
        @JvmStatic
        fun handleError(fragment: MainFragment, e: Throwable) {
            if (e is ResponseException && e.tag == 10001) {
                EventBus.getDefault().post(DiskErrorEvent(3))
            } else if (e is ResponseException && fragment.isAdded) {
                LogHelper.showToast(e.message ?: "")
            } else {
                LogHelper.logDebug("xxx main request failed: " + e.message)
            }
        }
    }

    lateinit var binding: FragmentMainBinding

    /** The tab screens in the tab bar's order; the home tab comes first. */
    val fragments: Array<Fragment> = arrayOf(HomeFragment(), SpaceFragment().apply { arguments = Bundle() }, MeFragment())

    /** Set while [disconnect] closes the connection. */
    var disconnecting = false
    var onWifi = false
    var onCellular = false

    /** Set by a network change's [disconnect]: the backups it held back go on when the device is reached again. */
    var resumeBackups = false

    /** Set once the transfer engine has been initialised for the device. */
    var transferStarted = false

    /** The device address confirmed by the last health check; the transfer engine connects to it. */
    private var deviceAddress = ""
    private var devicePort = 0

    private val networkCallback = ConstraintNetworkCallback(2, this)
    private val batteryReceiver = ConstraintBroadcastReceiver(3, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainBinding.inflate(inflater, container)
        return binding.root
    }

    override fun initView() {
        // Restored (the activity recreated in a new language): the tabs are the restored pages, not a second set.
        fragments.indices.forEach { i -> childFragmentManager.fragments.find { it.javaClass == fragments[i].javaClass }?.let { fragments[i] = it } }
        val transaction = childFragmentManager.beginTransaction()
        fragments.forEach { if (!it.isAdded) transaction.add(R.id.fl_container, it) }
        transaction.commitNow()
        binding.tabBar.setOnCheckedChangeListener { group, checkedId ->
            showTab(group.indexOfChild(group.findViewById(checkedId)))
        }
        showTab(0)
    }

    override fun initData() {
        val context = requireContext()
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerDefaultNetworkCallback(networkCallback)
        context.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val sync = DeviceSyncTask(this)
        launchRequest { syncBackup() }
        launchRequest { sync.checkAppUpdate(this) }
        // A cloud login's profile: a new name or picture is posted to the home page (UserUpdateEvent) and kept
        if (!mainViewModel.lastLoginType) launchRequest { sync.updateUserInfo(this) }
        // The task poll reads the system space (backupPath), which the spaces tab loads after the start.
        launchRequest {
            while (mainViewModel.backupPath == null) delay(mainViewModel.refreshInterval)
            SyncBackupTask(this@MainFragment).run(this)
        }
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        val context = requireContext()
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallback)
        context.unregisterReceiver(batteryReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The data settings' switches (DataSettingFragment, the backup settings page): backing up over
     * mobile data and on low battery, kept for this account, where the backups read their conditions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TrafficAllowEvent) {
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("backup_mobile_data", event.allowed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ElectricityAllowEvent) {
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).encode("backup_low_power", event.allowed)
    }

    /** The device takes the firmware that the prompt offered: its progress, then the connect page, in place of this session. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FirmwareUpdateEvent) {
        hostActivity.startAlone(DeviceUpdateFragment().apply { arguments = Bundle() })
    }

    /**
     * Back on the main screen is the app's own, as MainActivity's with an empty stack: a tip, and a second
     * press within 2000 ms leaves. The connect screen kept under it (for a reconnect) is no page to go back to.
     * Another host decides for itself.
     */
    override fun onBackPressed(): Boolean =
        (activity as? MainActivity)?.run { exitOnSecondPress(); true } ?: super.onBackPressed()

    private fun showTab(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }

    /** Runs [block] while the screen lives; a failure goes to [handleError]. */
    private fun launchRequest(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(CoroutineExceptionHandler { _, e -> handleError(this, e) }, block = block)
    }

    fun <T : Fragment> findChildFragment(type: Class<T>): T? =
        childFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    /**
     * The device is reached at [ip]:[port] (its LAN address, or the tunnel's local end): the device
     * calls built on ServerConfig.baseAddress() go there, and the transfer engine is started on it.
     */
    fun setDeviceAddress(port: Int, ip: String) {
        val first = deviceAddress.isEmpty()
        deviceAddress = ip
        devicePort = port
        ServerConfig.host = ip
        ServerConfig.port = port
        startTransferAll(true, false)
        // The firmware check once the device is first reached: its prompt holds the backups back, else they start.
        if (first) checkFirmwareVersion() else if (resumeBackups) refreshLocalAlbum()
        resumeBackups = false
    }

    /** Initialises the transfer engine on the device address; [notify] also sends the start request. */
    fun startTransferAll(notify: Boolean, force: Boolean) {
        mainViewModel.transferring = true
        launchRequest(TransferInitCoroutine(this, notify, force, deviceAddress, devicePort))
    }

    /** Closes the connection and connects again, e.g. after the network changed. */
    fun refreshTransfer() {
        launchRequest { disconnect(false, true) }
    }

    /** Closes the connection and stops the backups (battery too low to go on). */
    fun resetConnection() {
        mainViewModel.transferring = false
        launchRequest { disconnect(false, false) }
    }

    /** Hands the transports of the active network to [handleNetworkChange]. */
    fun checkNetworkTransport() {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        val hasMobile = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        launchRequest { handleNetworkChange(hasWifi, hasMobile) }
    }

    /** The album backup is switched on for this account and has not finished or failed. */
    fun isBackupRunning(): Boolean =
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("backup_enable") &&
            BackupManager.getBackupTaskModel().status in setOf(0, 1, 5)

    /** The album backup was stopped for low battery (and may resume once the battery recovers). */
    fun isBackupLowPower(): Boolean = BackupManager.getBackupTaskModel().let {
        it.status == 2 && it.err_msg == getString(R.string.home_backup_stop_low_power)
    }

    fun isWechatBackupLowPower(): Boolean = BackupManager2.getTaskModel().let {
        it.status == 2 && it.err_msg == getString(R.string.home_backup_stop_low_power)
    }

    fun isWechatBackupRunning(): Boolean =
        MMKV.mmkvWithID(mainViewModel.getCacheKey()).decodeBool("wechat_enable") &&
            BackupManager2.getTaskModel().status in setOf(0, 1, 5)

    fun showLoading(show: Boolean) {
        if (show) WaitDialog.show(R.string.home_loading) else WaitDialog.dismiss()
    }

    /** The device token is registered: the loading dialog closes and observers see the token. */
    fun onDeviceTokenReady() {
        showLoading(false)
        mainViewModel.deviceState.value = mainViewModel.deviceToken
    }

    fun loadDeviceData() {
        (fragments[0] as HomeFragment).loadDeviceData()
    }

    /** Resumes the album backups held back while the firmware prompt was shown. */
    fun refreshLocalAlbum() {
        (fragments[0] as HomeFragment).restoreBackupIfNeeded()
    }

    fun showAppUpdateDialog(version: AppVersionModel) {
        CustomDialog.show(AppUpdateDialogBinder(version, this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setCancelable(false)
    }

    /** The firmware update prompt; [force] leaves no way but the upgrade. */
    fun showFirmwareVersion(version: FwVersionModel, force: Boolean) {
        CustomDialog.show(DialogBinder2(force, version, this))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
            .setCancelable(false)
    }

    /**
     * Asks the cloud for the device's latest firmware: status 2 must be installed, status 1 is
     * offered unless the user chose to ignore that version; with no prompt the backups start.
     */
    fun checkFirmwareVersion() {
        launchRequest {
            val ota = Post<FwOtaModel>("/gateway/api/v1/device/dev/get_latest_fw_version", block = DeviceRequestConfigurator(this@MainFragment, 3)).await()
            if (ota.status == 2) {
                showFirmwareVersion(ota.version_info, true)
            } else if (ota.status == 1 &&
                MMKV.defaultMMKV().decodeString("ota_ignore_version") != ota.version_info.version
            ) {
                showFirmwareVersion(ota.version_info, false)
            } else {
                refreshLocalAlbum()
            }
        }
    }
}
