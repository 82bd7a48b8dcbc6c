/*
 * Builds and runs the device hardware settings screen. onCreateView inflates the layout, checks
 * that each required view exists and packs the views into binding, which initView and initData
 * then read, so both depend on onCreateView succeeding first. initView wires the title bar back
 * button, four rows and the sleep switch to shared listener objects. initData decides which rows
 * show from a cached repair count, the device type and a feature flag, starts device tasks and
 * registers with EventBus. onDestroyView undoes that registration and stops any countdown, and
 * showPowerDialog asks for confirmation before a reboot or shutdown.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.log.LogHelper.Companion.attachRefreshFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.files2.BaseFragment
import app.data.TitleBarBinding
import app.binding.FragmentDeviceSettingBinding
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.socket.CheckChangeDispatcher as SwitchChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.security.ViewFinder

class DeviceSettingFragment : BaseFragment() {

    /**
     * Set only by onCreateView; reading it before then throws the lateinit uninitialized-property
     * error.
     */
    lateinit var binding: FragmentDeviceSettingBinding
    var dialog: CustomDialog? = null
    /**
     * Cancelled in onDestroyView when set, so a running countdown does not outlive the view.
     */
    var countDownTimer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_device_setting, container, false)
        // missingId always holds the id being looked up, so a failed lookup falls out of the
        // nested ifs to the throw below with the right id; for example, if arrow is found but
        // arrow_wake is not, missingId is arrow_wake when the exception is built.
        var missingId = R.id.arrow
        // arrow and arrow_wake are only checked for presence and neither is stored in the binding.
        if (ViewFinder.find(R.id.arrow, rootView) as ImageView? != null) {
            missingId = R.id.arrow_wake
            if (ViewFinder.find(R.id.arrow_wake, rootView) as ImageView? != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException instead
                // of the missing-view error.
                val content = rootView as LinearLayout
                missingId = R.id.divider_reboot
                val dividerReboot: View? = ViewFinder.find(R.id.divider_reboot, rootView)
                if (dividerReboot != null) {
                    missingId = R.id.divider_shutdown
                    val dividerShutdown: View? = ViewFinder.find(R.id.divider_shutdown, rootView)
                    if (dividerShutdown != null) {
                        missingId = R.id.divider_sleep
                        val dividerSleep: View? = ViewFinder.find(R.id.divider_sleep, rootView)
                        if (dividerSleep != null) {
                            missingId = R.id.divider_wakeup
                            val dividerWakeup: View? = ViewFinder.find(R.id.divider_wakeup, rootView)
                            if (dividerWakeup != null) {
                                missingId = R.id.include_title_bar
                                val titleBarView: View? = ViewFinder.find(R.id.include_title_bar, rootView)
                                if (titleBarView != null) {
                                    val titleBar = TitleBarBinding.bind(titleBarView)
                                    missingId = R.id.iv_dot
                                    val ivDot = ViewFinder.find(R.id.iv_dot, rootView) as ImageView?
                                    if (ivDot != null) {
                                        missingId = R.id.rl_reboot
                                        val rlReboot = ViewFinder.find(R.id.rl_reboot, rootView) as RelativeLayout?
                                        if (rlReboot != null) {
                                            missingId = R.id.rl_repair
                                            val rlRepair = ViewFinder.find(R.id.rl_repair, rootView) as RelativeLayout?
                                            if (rlRepair != null) {
                                                missingId = R.id.rl_shutdown
                                                val rlShutdown =
                                                    ViewFinder.find(R.id.rl_shutdown, rootView) as RelativeLayout?
                                                if (rlShutdown != null) {
                                                    missingId = R.id.rl_sleep
                                                    val rlSleep =
                                                        ViewFinder.find(R.id.rl_sleep, rootView) as RelativeLayout?
                                                    if (rlSleep != null) {
                                                        missingId = R.id.rl_wakeup
                                                        val rlWakeup =
                                                            ViewFinder.find(R.id.rl_wakeup, rootView) as RelativeLayout?
                                                        if (rlWakeup != null) {
                                                            missingId = R.id.sb_sleep
                                                            val sbSleep =
                                                                ViewFinder.find(R.id.sb_sleep, rootView) as SwitchButton?
                                                            if (sbSleep != null) {
                                                                missingId = R.id.tv_wakeup
                                                                val tvWakeup =
                                                                    ViewFinder.find(R.id.tv_wakeup, rootView) as TextView?
                                                                if (tvWakeup != null) {
                                                                    // Reached only when all fifteen lookups succeed; the
                                                                    // root LinearLayout fills the first two constructor
                                                                    // arguments.
                                                                    binding = FragmentDeviceSettingBinding(
                                                                        content, content, dividerReboot,
                                                                        dividerShutdown, dividerSleep, dividerWakeup,
                                                                        titleBar, ivDot, rlReboot, rlRepair,
                                                                        rlShutdown, rlSleep, rlWakeup, sbSleep,
                                                                        tvWakeup
                                                                    )
                                                                    return content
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
        }
        // getResourceName turns the int id into its package:type/entry form, so the message names
        // the view that is absent from the layout.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Every clickable row shares DeviceRequestAction3; the kind number (0 to 4) decides which
     * action runs.
     */
    override fun initView() {
        val content = binding.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding.sixth as TitleBarBinding).fourteenth as TextView).setText(R.string.device_hardware_setting)
        ViewUtils.onClick((binding.sixth as TitleBarBinding).sixth as ImageView, DeviceRequestAction3(this, 0))
        ViewUtils.onClick(binding.eighth as RelativeLayout, DeviceRequestAction3(this, 1))
        ViewUtils.onClick(binding.tenth as RelativeLayout, DeviceRequestAction3(this, 2))
        ViewUtils.onClick(binding.ninth as RelativeLayout, DeviceRequestAction3(this, 3))
        ViewUtils.onClick(binding.twelfth as RelativeLayout, DeviceRequestAction3(this, 4))
        (binding.thirteenth as SwitchButton).setOnCheckedChangeListener(SwitchChangeListener(6, this))
    }

    override fun initData() {
        // The dot shows only once the repair_count kept in the MMKV instance for the cache key
        // reaches 40: a count of 39 hides it and 40 shows it. A missing entry decodes as 0, so it
        // stays hidden.
        if (MMKV.mmkvWithID(mainViewModel.getCacheKey())
                .decodeInt("repair_count", 0) >= 40
        ) {
            (binding.seventh as ImageView).visibility = View.VISIBLE
        } else {
            (binding.seventh as ImageView).visibility = View.GONE
        }
        // P2 and X3 share one arrangement of rows. A device type in neither set, or a null device
        // whose type is null, leaves row visibility as the layout declares it and only the dot and
        // EventBus steps run.
        val set = setOf("P2", "X3")
        if (mainViewModel.device?.deviceType in set) {
            (binding.ninth as RelativeLayout).visibility = View.GONE
            (binding.twelfth as RelativeLayout).visibility = View.VISIBLE
            (binding.fifth as View).visibility = View.VISIBLE
            // Only P2 and X3 record the restart event and attach the kind 2 DeviceSettingTask.
            trackEvent("event_device_restart", null)
            this.attachRefreshFragment(null, DeviceSettingTask(this, null, 2))
            // Rows eleventh, eighth and tenth and two dividers appear only when the cached
            // function list has remoteControl; without it, fifth, shown just above, is hidden
            // again.
            if (FeatureFlags.functionCache.has("remoteControl")) {
                (binding.eleventh as RelativeLayout).visibility = View.VISIBLE
                (binding.fourth as View).visibility = View.VISIBLE
                (binding.eighth as RelativeLayout).visibility = View.VISIBLE
                (binding.second as View).visibility = View.VISIBLE
                (binding.tenth as RelativeLayout).visibility = View.VISIBLE
                (binding.third as View).visibility = View.GONE
                // The kind 1 task goes to bindOnDestroyFragment here and for P1, but not for P2 or
                // X3 without remoteControl.
                this.bindOnDestroyFragment(DeviceSettingTask(this, null, 1))
            } else {
                (binding.fifth as View).visibility = View.GONE
                (binding.eighth as RelativeLayout).visibility = View.GONE
                (binding.second as View).visibility = View.GONE
                (binding.tenth as RelativeLayout).visibility = View.GONE
                (binding.third as View).visibility = View.GONE
            }
        } else {
            // P1 hides rows ninth and twelfth with their dividers, shows only eleventh and fourth,
            // and never checks the feature flag.
            val set1 = setOf("P1")
            if (mainViewModel.device?.deviceType in set1) {
                (binding.ninth as RelativeLayout).visibility = View.GONE
                (binding.twelfth as RelativeLayout).visibility = View.GONE
                (binding.fifth as View).visibility = View.GONE
                (binding.third as View).visibility = View.GONE
                (binding.eleventh as RelativeLayout).visibility = View.VISIBLE
                (binding.fourth as View).visibility = View.VISIBLE
                this.bindOnDestroyFragment(DeviceSettingTask(this, null, 1))
            }
        }
        // Registered after the views are set up. greenrobot EventBus rejects a second registration
        // of the same subscriber, so initData must not run again before onDestroyView unregisters
        // it.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: CloudEvent) {
        throw NullPointerException()
    }

    /**
     * The shutdown flag picks both the message and the confirm label, and PowerAction gets the
     * same flag; for example, false gives the reboot message and the reboot label.
     */
    fun showPowerDialog(shutdown: Boolean) {
        showLaterTipDialog(
            if (shutdown) R.string.device_shutdown_dialog_message else R.string.device_reboot_dialog_message,
            null,
            if (shutdown) R.string.cloud_phone_label_shutdown else R.string.cloud_phone_label_reboot,
            PowerAction(shutdown, this)
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in initData, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this)
        // The null check matters because the timer is only assigned from outside this class.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }
}
