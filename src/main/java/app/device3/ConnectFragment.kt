/*
 * Shows the device-connection screen: a spinning icon while connecting, then either navigation
 * away or a failure layout whose tip depends on a reason code. Views are bound by hand in
 * onCreateView and click handlers are attached in initView. initData then starts the connect work,
 * which is either the device check or a setup coroutine depending on lastLoginType. Errors from
 * these coroutines reach handleError, which maps response tags to showFailure reasons or to
 * navigation. EventBus registration lasts from initData to onDestroyView, and binding is non-null
 * only between onCreateView and onDestroyView, so every binding!! use must fall inside that span.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.files2.BaseFragment
import app.binding.ConnectBinding
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.cancellation.CancellationException
import app.player.ItemSetupFunction
import app.log.LogHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.login.ClickDispatcher
import app.login.LocalLoginFragment
import app.device3.SuspendTask
import app.mime.getDeviceIcon
import app.mime.ViewUtils
import app.factory.DeviceFragmentFactory
import app.serializer.KidInvalidEvent
import app.security.ViewFinder
import app.device3.DeviceTaskCoroutine as CloudTaskCoroutine
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConnectFragment:BaseFragment() {
    /**
     * Set once all required views are found in onCreateView and cleared in onDestroyView; members
     * dereference it with !!, so calling them without a view throws.
     */
    var binding:ConnectBinding? = null
    /**
     * Picks the admin or guest subtitle when showFailure shows reason 8.
     */
    var admin = false
    var retries = 0
    /** The error handler's name for the domain-retry counter. */
    var localDomainCount by ::retries
    /** The hidden five-tap trigger on the content (ClickDispatcher 28): time of the last tap and taps so far. */
    var lastEventTime = 0L
    var pendingCode = 0
    var connecting = false

    // A local address on port 18001 is moved to port 8000 once, on the first retry.
    var checkLocalPort = true


    /**
     * Cleared to null before the setup coroutine starts in the branch where lastLoginType is
     * false.
     */
    var disk:DiskModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; this root is what onCreateView returns once
        // every lookup succeeds.
        val view = inflater.inflate(R.layout.fragment_connect, container, false)
        // Holds the id of the view that is looked up, for the error message
        var id = R.id.bottom
        // Each lookup leaves the block via return@run when its view is absent, with id still
        // holding that view's id. For example, a missing tv_tip leaves id at R.id.tv_tip, and the
        // exception below names that resource. Only a run where every lookup succeeds reaches the
        // return inside.
        run {
            val bottom = ViewFinder.findChildViewById(R.id.bottom, view) as LinearLayout? ?: return@run
            id = R.id.btn_logout
            val btnLogout = ViewFinder.findChildViewById(R.id.btn_logout, view) as AppCompatButton? ?: return@run
            id = R.id.btn_retry
            val btnRetry = ViewFinder.findChildViewById(R.id.btn_retry, view) as AppCompatButton? ?: return@run
            // The root itself serves as content and is passed in two positions to ConnectBinding;
            // a root that is not a ConstraintLayout makes this cast throw.
            val content = view as ConstraintLayout
            id = R.id.iv_connect
            val ivConnect = ViewFinder.findChildViewById(R.id.iv_connect, view) as ImageView? ?: return@run
            id = R.id.iv_device
            val ivDevice = ViewFinder.findChildViewById(R.id.iv_device, view) as ImageView? ?: return@run
            id = R.id.iv_remote_help
            val ivRemoteHelp = ViewFinder.findChildViewById(R.id.iv_remote_help, view) as ImageView? ?: return@run
            id = R.id.iv_support
            val ivSupport = ViewFinder.findChildViewById(R.id.iv_support, view) as ImageView? ?: return@run
            id = R.id.ll_tip
            // ll_tip and top are looked up only to require that they exist; their views are not
            // kept in the binding.
            ViewFinder.findChildViewById(R.id.ll_tip, view) as LinearLayout? ?: return@run
            id = R.id.rl_title
            val rlTitle = ViewFinder.findChildViewById(R.id.rl_title, view) as RelativeLayout? ?: return@run
            id = R.id.top
            ViewFinder.findChildViewById(R.id.top, view) as LinearLayout? ?: return@run
            id = R.id.tv_device
            val tvDevice = ViewFinder.findChildViewById(R.id.tv_device, view) as TextView? ?: return@run
            id = R.id.tv_exit
            val tvExit = ViewFinder.findChildViewById(R.id.tv_exit, view) as TextView? ?: return@run
            id = R.id.tv_solution
            val tvSolution = ViewFinder.findChildViewById(R.id.tv_solution, view) as TextView? ?: return@run
            id = R.id.tv_tip
            val tvTip = ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView? ?: return@run
            id = R.id.tv_tip_sub
            val tvTipSub = ViewFinder.findChildViewById(R.id.tv_tip_sub, view) as TextView? ?: return@run
            id = R.id.tv_title
            val tvTitle = ViewFinder.findChildViewById(R.id.tv_title, view) as TextView? ?: return@run
            id = R.id.tv_wakeup
            val tvWakeup = ViewFinder.findChildViewById(R.id.tv_wakeup, view) as TextView? ?: return@run
            // Arguments are positional, so their order has to follow the ConnectBinding
            // constructor.
            binding = ConnectBinding(content, bottom, btnLogout, btnRetry, content, ivConnect, ivDevice,
                ivRemoteHelp, ivSupport, rlTitle, tvDevice, tvExit, tvSolution, tvTip, tvTipSub, tvTitle, tvWakeup)
            return content
        }
        // Reached only when a lookup above came back null, with id naming that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /** Restored under the pages it opened (the activity recreated in a new language): it connects no more. */
    private var covered = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // True only when the view is rebuilt from saved state while the parent fragment manager
        // has back-stack entries. On a first display savedInstanceState is null, so covered is
        // false and initData connects.
        covered = savedInstanceState != null && parentFragmentManager.backStackEntryCount > 0
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initData, so KidInvalidEvent is not delivered to a
        // fragment without views.
        EventBus.getDefault().unregister(this)
        binding = null
    }

    override fun initView() {
        val content = binding!!.content
        StatusBarUtils.fitStatusBar(content)
        // ConnectClickHandler picks its action from the index alone, so each view's number here
        // must stay in step with that class's branches; the content view uses ClickDispatcher 28
        // instead.
        binding!!.content.setOnClickListener(ClickDispatcher(28, this))
        ViewUtils.setOnClickAction(binding!!.tvExit, ConnectClickHandler(this, 0))
        ViewUtils.setOnClickAction(binding!!.ivRemoteHelp, ConnectClickHandler(this, 1))
        ViewUtils.setOnClickAction(binding!!.ivSupport, ConnectClickHandler(this, 2))
        ViewUtils.setOnClickAction(binding!!.btnRetry, ConnectClickHandler(this, 3))
        ViewUtils.setOnClickAction(binding!!.btnLogout, ConnectClickHandler(this, 4))
        ViewUtils.setOnClickAction(binding!!.tvSolution, ConnectClickHandler(this, 5))
        ViewUtils.setOnClickAction(binding!!.tvWakeup, ConnectClickHandler(this, 6))
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        LogHelper.logDebug("xxx rem device:${mainViewModel.device}")
        println("xxx rem profile:${mainViewModel.profile}")

        // Device name and icon are filled even for a covered fragment, since the covered check
        // comes after.
        if(mainViewModel.device != null){
            binding!!.tvDevice.text = mainViewModel.device?.deviceName
            binding!!.ivDevice.setImageResource(getDeviceIcon(mainViewModel.device))
        }

        // A covered fragment skips the reset, the animation and all connect work below.
        if (covered) return
        mainViewModel.reset()
        startConnectAnimation()

        // When lastLoginType is true, the support and remote-help icons are hidden and the device
        // check runs at once. Otherwise disk is cleared and DeviceSetupCoroutine kind 1 runs, with
        // DeviceErrorHandler kind 9 as its onError.
        if(mainViewModel.lastLoginType){
            binding!!.ivSupport.visibility = View.GONE
            binding!!.ivRemoteHelp.visibility = View.GONE
            checkConnection()
        }else{
            binding!!.ivDevice.setImageResource(getDeviceIcon(mainViewModel.device))
            disk = null
            bindOnDestroyFragment { DeviceSetupCoroutine(this@ConnectFragment, 1)(this) }.onError = DeviceErrorHandler(this, 9)
        }
    }

    /**
     * Delivered on the main thread, where the toast and fragment navigation below run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: KidInvalidEvent) {
        // Acts only when no LocalLoginFragment is in the host. It clears the stored device token,
        // and when lastLoginType is false also the login and refresh tokens, before starting the
        // device fragment alone.
        if (hostActivity.findFragment(LocalLoginFragment::class.java) == null) {
            LogHelper.showToastRes(R.string.token_error)
            mainViewModel.reset()
            MMKV.defaultMMKV().encode("device_token", "")
            if(!mainViewModel.lastLoginType){
                MMKV.defaultMMKV().encode("login_token", "")
                MMKV.defaultMMKV().encode("refresh_token", "")
            }
            hostActivity.startAlone(DeviceFragmentFactory.create())
        }
    }

    /**
     * Runs CloudTaskCoroutine kind 11 with the callback and routes failures to DeviceErrorHandler
     * kind 6.
     */
    fun runTask(callback: () -> Unit){
        this.bindOnDestroyFragment(CloudTaskCoroutine(this, callback, null, 11)).onError = DeviceErrorHandler(this, 6)
    }

    /** The connect steps' end: the login user task, then the step's follow-up (if any). */
    fun launchAction(callback: (() -> Any?)?) = runTask { callback?.invoke() }

    /** The next connect step once a device token or a new domain is in: the device check. */
    fun continueConnect() = checkConnection()

    /**
     * Swaps to the failure icon, stops the animation and shows the title, bottom bar and retry
     * label before the reason branch, so reasons 7 and 11 can then relabel the retry button. Codes
     * without a branch, such as 1 or 2, get only this common part and keep whatever tip was shown
     * before.
     */
    fun showFailure(reason:Int){
        // Returns when the fragment is not attached, so error callbacks arriving then change
        // nothing.
        if(!isAdded){
            return;
        }

        binding!!.ivConnect.setImageResource(R.drawable.ic_connect_fail)
        binding!!.ivConnect.clearAnimation()
        binding!!.rlTitle.visibility = View.VISIBLE
        binding!!.tvTitle.setText(R.string.connect_fail)
        binding!!.bottom.visibility = View.VISIBLE
        binding!!.btnRetry.setText(R.string.btn_retry)

        when(reason){
            3->{
                binding!!.tvTip.setText(R.string.connect_fail_no_system_disk)
                binding!!.tvSolution.visibility = View.VISIBLE
                trackEvent("page_device_connecte_fail_diskless", null)
                // Reason 3 also starts DeviceSetupCoroutine kind 7, whose errors go to
                // ItemSetupFunction(5) rather than a DeviceErrorHandler.
                bindOnDestroyFragment { DeviceSetupCoroutine(this@ConnectFragment, 7)(this) }.onError = { s, e -> ItemSetupFunction(5)(s, e) }
            }
            4->{
                binding!!.tvTip.setText(R.string.connect_fail_device_not_ready)
            }
            5->{
                binding!!.tvTip.setText(R.string.connect_fail_set_system_disk_storage_low)
                binding!!.tvSolution.visibility = View.VISIBLE
            }
            6->{
                binding!!.tvTip.setText(R.string.connect_fail_system_disk_storage_low)
                trackEvent("page_device_connecte_fail_capacity", null)
            }
            7->{
                binding!!.tvTip.setText(R.string.connect_fail_disk_not_init)
                binding!!.tvSolution.visibility = View.VISIBLE
                binding!!.btnRetry.setText(R.string.btn_init_disk)
                trackEvent("page_device_connecte_fail_noroll", null)
            }
            8->{
                binding!!.tvTip.setText(R.string.connect_fail_client_too_many)
                binding!!.tvTipSub.visibility = View.VISIBLE;
                binding!!.tvTipSub.setText(if(admin) R.string.connect_fail_client_too_many_admin else R.string.connect_fail_client_too_many_guest
                )
                binding!!.tvSolution.visibility = View.VISIBLE
            }

            9->{
                binding!!.tvTip.setText(R.string.connect_fail_disk_lost)
                binding!!.tvSolution.visibility = View.VISIBLE
            }

            10->{
                binding!!.tvTip.setText(R.string.connect_fail_disk_read_only)
                binding!!.tvSolution.visibility = View.VISIBLE
                trackEvent("page_device_connecte_fail_readonly", null)
            }

            11->{
                binding!!.tvTip.setText(R.string.connect_fail_disk_smart_fail)
                binding!!.tvTipSub.visibility = View.VISIBLE;
                binding!!.tvTipSub.setText(R.string.connect_fail_disk_smart_fail_tip)
                binding!!.tvSolution.visibility = View.VISIBLE
                binding!!.btnRetry.setText(R.string.btn_continue_use)
                trackEvent("page_device_connecte_fail_health", null)
            }

            12->{
                binding!!.tvTip.setText(R.string.connect_fail_password_wrong)
            }
            0->{
                binding!!.tvTip.setText(R.string.connect_fail_network)
                binding!!.tvSolution.visibility = View.VISIBLE
                trackEvent("page_device_connecte_fail_network", null)
                // The wake-up link is shown only for device types X3 and P2; a null device or type
                // is not in the set, so the link stays hidden.
                if(mainViewModel.device?.deviceType in setOf("X3","P2")) binding!!.tvWakeup.visibility = View.VISIBLE
            }
            else->{
            }
        }
    }

    /**
     * Runs RequestTask kind 25 and waits for it inside coroutineScope. Cancellation is rethrown so
     * the caller's coroutine still stops, while any other failure is only logged and the caller
     * carries on.
     */
    suspend fun checkTransferVersion(){
        try {
            coroutineScope { RequestTask({ _: Any? -> }, null, 25)(this) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogHelper.logDebug("xxx transferlib version failure:$e")
        }

    }


    /**
     * Starts DeviceInitCoroutine for the device check, with DeviceErrorHandler kind 8 as its
     * onError; both initData and continueConnect enter here.
     */
    fun checkConnection(){
        bindOnDestroyFragment { DeviceInitCoroutine(this@ConnectFragment).run(this) }.onError = DeviceErrorHandler(this, 8)
    }


    /**
     * Loads the animation afresh on each call and sets the connecting image before starting it;
     * showFailure later clears it.
     */
    fun startConnectAnimation(){
        val anim = AnimationUtils.loadAnimation(requireAppContext(), R.anim.connect_anim)
        binding!!.ivConnect.setImageResource(R.drawable.ic_connecting)
        binding!!.ivConnect.startAnimation(anim)
    }

    /**
     * Maps a ResponseException's tag to an outcome. Tag 28006 and any unlisted tag give reason 0,
     * 20014 gives 6 and 58 gives 8. Tag 10001 drops the device token and starts BindListFragment
     * alone, and 91002 pushes DeviceUpdateFragment. Any other Throwable also gives reason 0.
     */
    fun handleError(it: Throwable){
        if(!isAdded){
            return
        }
        if(it is ResponseException){
             when (it.tag) {
                 28006 -> {
                     showFailure(0)
                 }
                 10001 -> {
                     LogHelper.showToastRes(R.string.home_warn_device_unbind)
                     // The token is cleared both in the view model and in MMKV before leaving.
                     mainViewModel.deviceToken = ""
                     MMKV.defaultMMKV().encode("device_token", "")
                     val bundle = Bundle()
                     val next = BindListFragment()
                     next.arguments = bundle
                     navigator.startAlone(next)
                 }
                 20014 -> {
                     showFailure(6)
                 }
                 58 -> {
                     showFailure(8)
                 }
                 91002 -> {
                     val bundle = Bundle()
                     val next = DeviceUpdateFragment()
                     next.arguments = bundle
                     navigator.push(next)
                 }
                 else -> {
                     showFailure(0)
                 }
             }
        }else{
            showFailure(0)
        }
    }
}
