/*
 * Shows a wake-up screen for the DeviceModel passed under the "device" argument. While WakeUpTask
 * runs, a connect icon animates; afterwards the screen either returns to the previous one or shows
 * a failure panel with cancel, back and solution controls. onCreateView builds the binding by
 * hand, so initView and initData, which read the lateinit binding, only work after it has run.
 * waitingForWakeup starts true, and back presses are swallowed until a success path or
 * showWakeupFailed clears it. startConnectAnimation and showWakeupFailed flip the same set of
 * views between the two states.
 */
package app.login

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.FragmentWakeUpBinding as PanelBinding
import app.files2.BaseFragment
import app.log.LogHelper.Companion.launchScope
import app.mime.getDeviceIcon as getDeviceIconRes
import app.mime.setOnClickAction
import app.log.LogHelper.Companion.showToastRes as toast
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel

class WakeUpFragment : BaseFragment() {
    lateinit var binding: PanelBinding
    var device: DeviceModel? = null

    //唤醒设备次数
    var wakeupAttempts = 0

    // 等待唤醒时拦截返回
    var waitingForWakeup = true

    /**
     * Retry, cancel and the solution link share GuideClickHandler and are told apart by modes 0, 1
     * and 2.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.btnRetry.setOnClickAction(GuideClickHandler(this, 0))
        binding.btnCancel.setOnClickAction(GuideClickHandler(this, 1))
        binding.tvSolution.setOnClickAction(GuideClickHandler(this, 2))
    }

    /**
     * A missing argument leaves device null; the title then gets a null text, and getDeviceIconRes
     * is called with null.
     */
    override fun initData() {
        val parcelable = requireArguments().getParcelable<DeviceModel>("device")
        device = parcelable
        binding.tvTitle.text = parcelable?.deviceName
        binding.ivDevice.setImageResource(getDeviceIconRes(device))
        //显示连接中动画
        startConnectAnimation()
    }

    /**
     * While waitingForWakeup is true this returns true without reaching the superclass, so the
     * default back handling is skipped.
     */
    override fun onBackPressed(): Boolean {
        if (waitingForWakeup) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Puts the views into the connecting state, the mirror of showWakeupFailed, and then launches
     * WakeUpTask; waitingForWakeup and wakeupAttempts are left unchanged.
     */
    fun startConnectAnimation() {
        val animation = AnimationUtils.loadAnimation(
            requireAppContext(), R.anim.connect_anim
        )
        binding.ivConnect.setImageResource(R.drawable.ic_connecting)
        binding.ivConnect.startAnimation(animation)
        binding.tvTip.setText(R.string.login_wakeup_title)
        binding.ivDevice.visibility = View.VISIBLE
        binding.btnRetry.visibility = View.VISIBLE
        binding.llTip.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE
        binding.toolbarBack.visibility = View.GONE
        binding.tvDevice.text = ""
        launchScope(this, WakeUpTask(this, null))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wake_up, container, false)
        // id of the first required view that could not be found
        var missingId = R.id.bottom
        // Each required view is looked up in turn, and missingId is set to a view's id just before
        // its lookup. The first lookup that returns null therefore leaves its id in missingId; for
        // example, with no iv_connect the chain stops with missingId equal to R.id.iv_connect.
        if (view.findViewById<LinearLayout>(R.id.bottom) != null) {
            missingId = R.id.btn_cancel
            val btnCancel: AppCompatButton? = view.findViewById(R.id.btn_cancel)
            if (btnCancel != null) {
                missingId = R.id.btn_retry
                val btnRetry: AppCompatButton? = view.findViewById(R.id.btn_retry)
                if (btnRetry != null) {
                    // The root itself must be a ConstraintLayout, or this cast throws
                    // ClassCastException; it is later passed to the binding in both the first and
                    // fourth positions.
                    val content = view as ConstraintLayout
                    missingId = R.id.iv_connect
                    val ivConnect: ImageView? = view.findViewById(R.id.iv_connect)
                    if (ivConnect != null) {
                        missingId = R.id.iv_device
                        val ivDevice: ImageView? = view.findViewById(R.id.iv_device)
                        if (ivDevice != null) {
                            missingId = R.id.ll_tip
                            val llTip: LinearLayout? = view.findViewById(R.id.ll_tip)
                            if (llTip != null) {
                                missingId = R.id.toolbar_back
                                val toolbarBack: ImageView? = view.findViewById(R.id.toolbar_back)
                                if (toolbarBack != null) {
                                    missingId = R.id.top
                                    if (view.findViewById<LinearLayout>(R.id.top) != null) {
                                        missingId = R.id.tv_device
                                        val tvDevice: TextView? = view.findViewById(R.id.tv_device)
                                        if (tvDevice != null) {
                                            missingId = R.id.tv_solution
                                            val tvSolution: TextView? = view.findViewById(R.id.tv_solution)
                                            if (tvSolution != null) {
                                                missingId = R.id.tv_tip
                                                val tvTip: TextView? = view.findViewById(R.id.tv_tip)
                                                if (tvTip != null) {
                                                    missingId = R.id.tv_title
                                                    val tvTitle: TextView? = view.findViewById(R.id.tv_title)
                                                    if (tvTitle != null) {
                                                        binding = PanelBinding(
                                                            content, btnCancel, btnRetry, content, ivConnect,
                                                            ivDevice, llTip, toolbarBack, tvDevice, tvSolution,
                                                            tvTip, tvTitle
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
        // Reached only when some lookup failed; getResourceName gives the full package:type/entry
        // name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    //显示连接失败
    fun showWakeupFailed() {
        // Resets the attempt count and clears waitingForWakeup so back presses work again. It then
        // stops the animation and shows the fail icon, tip panel, cancel button and back arrow.
        wakeupAttempts = 0
        waitingForWakeup = false
        binding.ivConnect.setImageResource(R.drawable.ic_wakeup_fail)
        binding.ivConnect.clearAnimation()
        binding.tvTip.setText(R.string.login_wakeup_fail)
        binding.ivDevice.visibility = View.GONE
        binding.btnRetry.visibility = View.GONE
        binding.llTip.visibility = View.VISIBLE
        binding.btnCancel.visibility = View.VISIBLE
        binding.toolbarBack.visibility = View.VISIBLE
        binding.tvDevice.setText(R.string.login_wakeup_fail_message)
    }

    /** The agent request after a successful alias poll failed (LambdaDispatcher2 2): the failed state. */
    fun onRequestFailed() = showWakeupFailed()

    /**
     * waitingForWakeup is cleared before the back call, so this fragment's onBackPressed no longer
     * returns true; setResult(null) also runs before it.
     */
    fun onWakeupSucceeded() {
        waitingForWakeup = false
        toast(R.string.login_wakeup_success)
        setResult(null)
        hostActivity.onBackPressed()
    }


    /**
     * For deviceType "X3", both outcomes go to WakeUpCheckTask with WakeUpFailHandler as its error
     * handler, and nothing else happens here. Other types, including a null device, go back on
     * success without the toast or setResult of onWakeupSucceeded, and show the failure panel
     * otherwise. For example, "X3" with success false still launches the check task rather than
     * calling showWakeupFailed.
     */
    fun onWakeupResult(success: Boolean) {
        if (device?.deviceType == "X3") {
            launchScope(this, WakeUpCheckTask(this, success, null, 0)).onError =
                WakeUpFailHandler(success, this, 0)
            return
        }

        if (success) {
            waitingForWakeup = false
            hostActivity.onBackPressed()
            return
        }
        showWakeupFailed()
    }

}
