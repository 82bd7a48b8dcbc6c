/*
 * Shows a page of function tiles and two app-center grids, and opens web apps or the file space
 * when the user or an event asks for it. onCreateView builds the binding by hand. initView lays
 * out the three grids and, under some conditions, starts a device-connection check at once or
 * after polling for the tunnel. initData subscribes to the event bus and onDestroyView
 * unsubscribes and drops the binding, so anything that touches the binding must run between those
 * two calls. An app launch goes from openApp through coroutine steps run by attachRefreshFragment.
 * openWebApp finally builds the app's URL from the server host, a port and the app's index path.
 */
package app.home

import app.ui.StatusBarUtils

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppInfoModel
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.WebAppActivity

import app.files2.BaseFragment
import app.binding.FragmentAllFuncBinding
import app.space.SpaceFragments as CollectionUtils
import app.mime.P2pTunnel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.device3.ClickDispatcher
import app.home.AppLaunchCoroutine as FileActionCoroutine
import app.home.AppLaunchCoroutine
import app.account.QrScanResultHandler
import app.net.http.ServerConfig
import app.log.LogHelper
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.navigation.NavigationUtils as BundleHelper
import app.navigation.post
import app.player.ItemClickHandler
import app.serializer.DeviceConnectEvent
import app.serializer.EmptyHolder
import app.serializer.FlagsHolder
import app.serializer.ValueHolder
import com.drake.brv.utils.grid
import app.security.ViewFinder as ViewBindingUtils
import app.widget.LoadingDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.log.LogHelper.Companion.bindOnDestroyFragment
import com.drake.brv.utils.setup
import com.drake.brv.utils.models
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.setupBindingAdapter

/**
 * A fragment that keeps its binding, its result launcher and a poll counter as mutable fields, all
 * owned by the fragment instance.
 */
class AllFuncFragment : BaseFragment() {
    /**
     * Set only in onCreateView and set back to null in onDestroyView. initView and
     * refreshPageAfterDelay use it with !!, so calling them outside the view's lifetime throws.
     */
    var binding: FragmentAllFuncBinding? = null
    /**
     * Assigned in initData to a StartActivityForResult launcher whose results go to
     * QrScanResultHandler. It is star-typed here, so activityResultLauncher casts it to
     * ActivityResultLauncher<Intent>.
     */
    var launcher: ActivityResultLauncher<*>? = null
    /**
     * Attempt counter for pollDeviceConnection. That method resets it to 0 each time it starts.
     */
    var retryCount: Int = 0

    /** The name HomeLoadCoroutine reads the shared view model under. */
    val viewModel get() = mainViewModel

    /** The QR scanner's launcher (the sign-in tile's scan) under the name its result handler uses. */
    @Suppress("UNCHECKED_CAST")
    val activityResultLauncher get() = launcher as ActivityResultLauncher<Intent>

    /** Where the page's event handlers open the screens they ask for (the encrypted space's login or folder). */
    val actionHandler get() = hostActivity

    /**
     * Configures the three app-center grids. Each has four columns and the same pair of spacing
     * decorations. Only the first grid gets models here, from getFuncModels. The second and third
     * are given adapters but no models.
     */
    public override fun initView() {
        val binding = binding!!
        StatusBarUtils.fitStatusBar(binding.flAppTitle)
        binding.tvAppCenterFirst.setText(R.string.home_all_func)
        ViewUtils.setOnClick(binding.ivOpenedApp, HomeCallback(this, 1))

        // The first decoration uses orientation 1 and space 8 and also draws at the start and end
        // edges. The second uses orientation 2 and space 4 with the default edge settings. The
        // same pattern is repeated for the other two lists.
        val firstList = binding.rvAppCenterFirst
        firstList.grid(4)
        val firstSpacing = SpaceItemDecoration(firstList.context)
        firstSpacing.orientation = 1
        firstSpacing.setSpace(8)
        firstSpacing.startVisible = true
        firstSpacing.endVisible = true
        firstList.addItemDecoration(firstSpacing)
        val firstGap = SpaceItemDecoration(firstList.context)
        firstGap.orientation = 2
        firstGap.setSpace(4)
        firstList.addItemDecoration(firstGap)
        setup(firstList, HomeMenuLambda(this, 4)).models = getFuncModels()

        // Pulling the page to refresh is handled by HomeCallback with code 2. The page container
        // and the status page both start hidden, because 8 is View.GONE.
        binding.page.onRefresh(HomeCallback(this, 2))
        binding.flPage.setVisibility(8)
        binding.statusPage.setVisibility(8)

        val secondList = binding.rvAppCenterSecond
        secondList.grid(4)
        val secondSpacing = SpaceItemDecoration(secondList.context)
        secondSpacing.orientation = 1
        secondSpacing.setSpace(8)
        secondSpacing.startVisible = true
        secondSpacing.endVisible = true
        secondList.addItemDecoration(secondSpacing)
        val secondGap = SpaceItemDecoration(secondList.context)
        secondGap.orientation = 2
        secondGap.setSpace(4)
        secondList.addItemDecoration(secondGap)
        setup(secondList, HomeMenuLambda(this, 6))

        val thirdList = binding.rvAppCenterThird
        thirdList.grid(4)
        val thirdSpacing = SpaceItemDecoration(thirdList.context)
        thirdSpacing.orientation = 1
        thirdSpacing.setSpace(8)
        thirdSpacing.startVisible = true
        thirdSpacing.endVisible = true
        thirdList.addItemDecoration(thirdSpacing)
        val thirdGap = SpaceItemDecoration(thirdList.context)
        thirdGap.orientation = 2
        thirdGap.setSpace(4)
        thirdList.addItemDecoration(thirdGap)
        setup(thirdList, HomeMenuLambda(this, 7))

        // All three conditions must hold before any check starts: the "app_center" feature is
        // present, a local user with role 1 exists, and the device type is not "P1". A null device
        // also passes the last condition, because null is not equal to "P1".
        if (FeatureFlags.functionCache.has("app_center")) {
            val localUser = appViewModel().localUser
            if (localUser != null && localUser.role == 1) {
                val device = appViewModel().device
                if (device?.deviceType != "P1") {
                    if (!P2pTunnel.instance.running && ServerConfig.host == "127.0.0.1") {
                        this.attachRefreshFragment(null, { pollDeviceConnection() })
                    } else {
                        checkDeviceConnection()
                    }
                }
            }
        }
        // The running-indicator icon is wired to ClickDispatcher with code 7.
        binding.ivRunningIndicator.setOnClickListener(ClickDispatcher(this, 7))
    }

    /**
     * Runs HomeLoadCoroutine with code 2 through attachRefreshFragment with no loading dialog, and
     * sets the returned object's mode to HomeMenuLambda with code 3. It is called from four
     * places: initView, the end of a successful poll, a DeviceConnectEvent, and loadAppCenter.
     */
    fun checkDeviceConnection() {
        this.attachRefreshFragment(null, HomeLoadCoroutine(this, null, 2)).mode = HomeMenuLambda(this, 3)
    }

    /** The app center's list (the name the page's refresh calls). */
    fun loadAppCenter() = checkDeviceConnection()

    /**
     * Inflates the layout and looks up each required child in a fixed order. When all are found,
     * it builds FragmentAllFuncBinding and returns the root LinearLayout. rl_title and
     * tv_title_app are only checked for presence and are not stored in the binding.
     */
    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val inflated = inflater.inflate(R.layout.fragment_all_func, container, false)
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        val root = inflated as LinearLayout
        // Each required child is looked up in turn; the first missing id is reported below.
        var missingId = R.id.divider
        val divider = ViewBindingUtils.findChildViewById<View>(R.id.divider, inflated)
        if (divider != null) {
            missingId = R.id.fl_app_title
            val flAppTitle = ViewBindingUtils.findChildViewById(R.id.fl_app_title, inflated) as FrameLayout?
            if (flAppTitle != null) {
                missingId = R.id.ic_back
                val icBack = ViewBindingUtils.findChildViewById(R.id.ic_back, inflated) as ImageView?
                if (icBack != null) {
                    missingId = R.id.iv_opened_app
                    val ivOpenedApp =
                        ViewBindingUtils.findChildViewById(R.id.iv_opened_app, inflated) as AppCompatImageView?
                    if (ivOpenedApp != null) {
                        missingId = R.id.ll_app
                        val llApp = ViewBindingUtils.findChildViewById(R.id.ll_app, inflated) as LinearLayout?
                        if (llApp != null) {
                            missingId = R.id.page
                            val page = ViewBindingUtils.findChildViewById(R.id.page, inflated) as PageRefreshLayout?
                            if (page != null) {
                                missingId = R.id.rl_title
                                if ((ViewBindingUtils.findChildViewById(R.id.rl_title, inflated) as RelativeLayout?) != null) {
                                    missingId = R.id.rv
                                    val rv = ViewBindingUtils.findChildViewById(R.id.rv, inflated) as RecyclerView?
                                    if (rv != null) {
                                        missingId = R.id.rv_app_center_first
                                        val rvAppCenterFirst = ViewBindingUtils.findChildViewById(
                                            R.id.rv_app_center_first, inflated) as RecyclerView?
                                        if (rvAppCenterFirst != null) {
                                            missingId = R.id.rv_app_center_second
                                            val rvAppCenterSecond = ViewBindingUtils.findChildViewById(
                                                R.id.rv_app_center_second, inflated) as RecyclerView?
                                            if (rvAppCenterSecond != null) {
                                                missingId = R.id.toolbar_title
                                                val toolbarTitle = ViewBindingUtils.findChildViewById(
                                                    R.id.toolbar_title, inflated) as TextView?
                                                if (toolbarTitle != null) {
                                                    missingId = R.id.tv_app_center_first
                                                    val tvAppCenterFirst = ViewBindingUtils.findChildViewById(
                                                        R.id.tv_app_center_first, inflated) as TextView?
                                                    if (tvAppCenterFirst != null) {
                                                        missingId = R.id.tv_app_center_second
                                                        val tvAppCenterSecond = ViewBindingUtils.findChildViewById(
                                                            R.id.tv_app_center_second, inflated) as TextView?
                                                        if (tvAppCenterSecond != null) {
                                                            missingId = R.id.tv_title_app
                                                            if ((ViewBindingUtils.findChildViewById(
                                                                    R.id.tv_title_app, inflated) as TextView?) != null) {
                                                                // The root is passed twice, once as the binding's
                                                                // root and once as its first view field.
                                                                binding = FragmentAllFuncBinding(
                                                                    root,
                                                                    root,
                                                                    divider,
                                                                    flAppTitle,
                                                                    icBack,
                                                                    ivOpenedApp,
                                                                    llApp,
                                                                    page,
                                                                    rv,
                                                                    rvAppCenterFirst,
                                                                    rvAppCenterSecond,
                                                                    toolbarTitle,
                                                                    tvAppCenterFirst,
                                                                    tvAppCenterSecond)
                                                                return root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that returned null. For example, if ic_back
        // is absent, every check before it has passed and missingId is R.id.ic_back, so the
        // exception message names that resource.
        val resourceName = inflated.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Unregistering here pairs with the registration in initData. After this, no subscriber method
     * runs against the binding that is nulled just below.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding = null
    }

    /**
     * The launcher is created here, and its results go to QrScanResultHandler. The isRegistered
     * guard stops a second call from registering twice, which EventBus rejects with an exception.
     */
    public override fun initData() {
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QrScanResultHandler(this))
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Child fragments that set a result under "requestKey" reach a second QrScanResultHandler.
        // The listener is tied to the view's lifecycle, so it is dropped when the view is
        // destroyed.
        childFragmentManager.setFragmentResultListener("requestKey", viewLifecycleOwner, QrScanResultHandler(this))
    }

    /**
     * Acts only when returnValue is true and type is 1. It then opens the file space in the
     * fragment's lifecycleScope, which is tied to the fragment rather than its view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(flagsHolder: FlagsHolder) {
        if (flagsHolder.returnValue && flagsHolder.type == 1) {
            lifecycleScope.launch { loadFileSpace() }
        }
    }

    /**
     * Each EmptyHolder event runs HomeLoadCoroutine with code 4 through bindOnDestroyFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(emptyHolder: EmptyHolder) {
        LogHelper.bindOnDestroyFragment(this, HomeLoadCoroutine(this, null, 4))
    }

    /**
     * A device-connection event always reruns the app-center check, with no conditions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(deviceConnectEvent: DeviceConnectEvent) {
        checkDeviceConnection()
    }

    /**
     * Only a value of 1 acts: it posts the pair built by pairOf(1, 3) to the host activity. Any
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(valueHolder: ValueHolder) {
        if (valueHolder.value == 1) {
            actionHandler.post(CollectionUtils.pairOf(1, 3))
        }
    }

    // Retries up to five times, a second apart, until the tunnel runs or the host is remote.
    suspend fun pollDeviceConnection() {
        retryCount = 0
        // The first check happens one second after the call, not immediately.
        delay(1000)
        while (true) {
            retryCount++
            if (P2pTunnel.instance.running || ServerConfig.host != "127.0.0.1") {
                break
            }
            // The counter is incremented before this check, so starting from 0 it gives up after
            // the fifth failed check, about five seconds after the first call. It is a field and
            // is reset at the start of each poll.
            if (retryCount == 5) return
            delay(1000)
        }
        // Reached only through the break, meaning the tunnel is running or the host is no longer
        // local. Giving up after five attempts returns before this line.
        checkDeviceConnection()
    }

    /**
     * Logs an analytics event only for the six app names listed; any other name logs nothing. It
     * then picks the port, builds the URL and opens it in WebAppActivity.
     */
    fun openWebApp(appModel: AppModel, appInfoModel: AppInfoModel) {
        when (appModel.name) {
            "Swing Music" -> logEvent("event_function_SwingMusic", null)
            "AList" -> logEvent("event_function_Alist", null)
            "微力同步" -> logEvent("event_function_MicroForce", null)
            "思源笔记" -> logEvent("event_function_Siyuan", null)
            "qBittorrent" -> logEvent("event_function_qBittorrent", null)
            "NextChat" -> logEvent("event_function_Nextchat", null)
        }
        LogHelper.logDebug("xxx open port:${appInfoModel.port},port_mapped:${appInfoModel.port_mapped},index:${appInfoModel.index}")
        // port_mapped is used only when the host is remote and the device type is P1, P2 or X3. A
        // local host, any other type, or no device uses port. For example, with a remote host,
        // type X3, port 8080 and port_mapped 18080, the URL uses 18080.
        val port = if (ServerConfig.host != "127.0.0.1") {
            if (appViewModel().device?.deviceType in listOf("P1", "P2", "X3")) appInfoModel.port_mapped else appInfoModel.port
        } else appInfoModel.port
        val url = "http://${ServerConfig.host}:$port${appInfoModel.index}"
        LogHelper.logDebug("xxx open app:$url")
        // WebAppActivity receives two extras: the URL under "url" and the app model under "app".
        val intent = Intent(requireAppContext(), WebAppActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("app", appModel)
        startActivity(intent)
    }

    /**
     * Waits 500 ms and then shows the page's content. It needs a live binding when the delay ends.
     */
    suspend fun refreshPageAfterDelay() {
        delay(500)
        binding!!.page.showContent()
    }

    /**
     * After a 60 ms delay, it builds a FileModel from the localized file-space name and the app's
     * root path. It then sends it to the host activity in a bundle under the "path" key, together
     * with "folder" and an empty list.
     */
    private suspend fun loadFileSpace() {
        delay(60)
        val name = getString(R.string.file_space_efs)
        val path = appViewModel().rootPath
        val model = FileModel(name, path)
        BundleHelper.send(BundleHelper.create("path", model, "folder", ArrayList<Any>()), actionHandler)
    }

    /**
     * Three outcomes. If the app is installed and its status is 1, it is launched directly. If it
     * is installed with any other status, a start step (code 10) runs first under the same
     * "starting" dialog. If is_install is false or null, only a toast is shown.
     */
    fun openApp(appModel: AppModel) {
        if (appModel.is_install == true) {
            if (appModel.status == 1) {
                startAppWithLoading(appModel)
            } else {
                this.attachRefreshFragment(LoadingDialog(requireContext(), getString(R.string.home_app_starting)), FileActionCoroutine(this, appModel, null, 10))
            }
        } else {
            LogHelper.toast(R.string.home_all_func_app_uninstall_tip)
        }
    }

    /**
     * Shows a loading dialog while AppLaunchCoroutine runs the launch for this app.
     */
    fun startAppWithLoading(appModel: AppModel) {
        this.attachRefreshFragment(LoadingDialog(requireContext(), getString(R.string.home_app_starting)), AppLaunchCoroutine(appModel, this, null))
    }

    /**
     * Static entry points that open an app for a given fragment instance.
     */
    companion object {
        /** The name the launch steps open a running app by. */
        @JvmStatic
        fun openAppInternal(fragment: AllFuncFragment, appModel: AppModel, appInfoModel: AppInfoModel) =
            resolveAndOpenApp(fragment, appModel, appInfoModel)

        // Opens an app through the remote service, or through a local tunnel port when the host is local.
        @JvmStatic
        fun resolveAndOpenApp(fragment: AllFuncFragment, appModel: AppModel, appInfoModel: AppInfoModel) {
            // Remote host: AppLaunchCoroutine runs with the app info, and its mode is set to
            // ItemClickHandler with code 11. The method then returns without touching the tunnel.
            if (ServerConfig.host != "127.0.0.1") {
                fragment.attachRefreshFragment(null, AppLaunchCoroutine(appInfoModel, fragment, appModel, null)).mode =
                    ItemClickHandler(fragment, appModel, appInfoModel, 11)
                return
            }
            // Local host: asks the tunnel to add a connection for the device's uuid and the app's
            // port, and PortMappedCallback handles the outcome. The device must be non-null here,
            // or the !! throws.
            val tunnel = P2pTunnel.instance
            val device = fragment.appViewModel().device!!
            tunnel.addConnection(device.uuid, appInfoModel.port, PortMappedCallback(fragment, appModel, appInfoModel, 0))
        }
    }
}
