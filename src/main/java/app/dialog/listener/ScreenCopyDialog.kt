/*
 * Builds the screen-copy control dialog. onCreateView inflates the layout, checks that every
 * required child exists and wraps the kept ones in a PageBinding. onViewCreated then fills in the
 * phone name, attaches click listeners and starts observing delay, bandwidth and fps. Menu taps go
 * to MenuClickListener, which acts through activityRef, and the three statistics go through
 * StatsObserver, which writes into binding. binding exists only between onCreateView and
 * onDestroyView, and both onViewCreated and StatsObserver dereference it with !!, so they depend
 * on that lifecycle order.
 */
package app.dialog.listener

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity as b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.binding.PageBinding
import app.login.ActionRunner
import app.account.CallbackObserver
import app.telribex.PlaybackViewModel
import app.security.ViewFinder
import app.permission2.TouchBlocker
import app.web.SimpleClickListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.widget.ColorBlockView

class ScreenCopyDialog : DialogFragment() {

    /**
     * Created on first access. Each use casts it to PlaybackViewModel, so a value of any other
     * type throws ClassCastException at that point.
     */
    private val viewModel by lazy(ActionRunner(21, this))

    /**
     * Non-null only from the end of onCreateView until onDestroyView. StatsObserver writes the
     * statistics into its views.
     */
    var binding: PageBinding? = null

    /**
     * The screen-copy activity that MenuClickListener acts on. While it is null, menu taps only
     * dismiss the dialog.
     */
    var activityRef: b_2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_cloud_phone_screen_copy, container, false)
        // id of the child view being looked up, reported when it is missing
        var id = R.id.cbv_cloud_phone_info
        // The do-while(false) runs once and serves as a jump target. Any missing view breaks out
        // to the error path below, and only a complete lookup reaches the return inside the loop.
        bind@ do {
            // Some views, such as this one and the menu icons and labels, are only checked for
            // presence and are not kept in the binding. Their absence still fails creation.
            if (ViewFinder.findChildViewById(id, view) as ColorBlockView? == null) break@bind
            id = R.id.cl_cloud_phone_exit
            val clTelriBexExit =
                ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: break@bind
            id = R.id.cl_cloud_phone_reboot
            val clTelriBexReboot =
                ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: break@bind
            id = R.id.cl_cloud_phone_shutdown
            val clTelriBexShutdown =
                ViewFinder.findChildViewById(id, view) as ConstraintLayout? ?: break@bind
            id = R.id.fl_cloud_phone_manage
            val flTelriBexManage =
                ViewFinder.findChildViewById(id, view) as FrameLayout? ?: break@bind
            id = R.id.fl_cloud_phone_transfer
            val flTelriBexTransfer =
                ViewFinder.findChildViewById(id, view) as FrameLayout? ?: break@bind
            id = R.id.fl_cloud_phone_upload
            val flTelriBexUpload =
                ViewFinder.findChildViewById(id, view) as FrameLayout? ?: break@bind
            id = R.id.iv_cloud_phone_back
            val ivTelriBexBack =
                ViewFinder.findChildViewById(id, view) as AppCompatImageView? ?: break@bind
            id = R.id.iv_cloud_phone_home
            val ivTelriBexHome =
                ViewFinder.findChildViewById(id, view) as AppCompatImageView? ?: break@bind
            id = R.id.iv_cloud_phone_menu
            val ivTelriBexMenu =
                ViewFinder.findChildViewById(id, view) as AppCompatImageView? ?: break@bind
            id = R.id.iv_cloud_phone_menu_exit
            if (ViewFinder.findChildViewById(id, view) as AppCompatImageView? == null) break@bind
            id = R.id.iv_cloud_phone_menu_reboot
            if (ViewFinder.findChildViewById(id, view) as AppCompatImageView? == null) break@bind
            id = R.id.iv_cloud_phone_menu_shutdown
            if (ViewFinder.findChildViewById(id, view) as AppCompatImageView? == null) break@bind
            id = R.id.tv_cloud_phone_bandwidth
            val tvTelriBexBandwidth =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: break@bind
            id = R.id.tv_cloud_phone_delay
            val tvTelriBexDelay =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: break@bind
            id = R.id.tv_cloud_phone_fps
            val tvTelriBexFps =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: break@bind
            id = R.id.tv_cloud_phone_menu_exit
            if (ViewFinder.findChildViewById(id, view) as AppCompatTextView? == null) break@bind
            id = R.id.tv_cloud_phone_menu_reboot
            if (ViewFinder.findChildViewById(id, view) as AppCompatTextView? == null) break@bind
            id = R.id.tv_cloud_phone_menu_shutdown
            if (ViewFinder.findChildViewById(id, view) as AppCompatTextView? == null) break@bind
            id = R.id.tv_cloud_phone_name
            val tvTelriBexName =
                ViewFinder.findChildViewById(id, view) as AppCompatTextView? ?: break@bind
            id = R.id.view_line
            // If view_line is missing, the exception names it, because id always holds the id of
            // the lookup that failed.
            val viewLine = ViewFinder.findChildViewById<View>(id, view) ?: break@bind
            // The root itself is cast to ConstraintLayout, so a layout whose root is another type
            // throws ClassCastException here instead of the missing-view error.
            binding = PageBinding(
                view as ConstraintLayout,
                clTelriBexExit, clTelriBexReboot, clTelriBexShutdown,
                flTelriBexManage, flTelriBexTransfer, flTelriBexUpload,
                ivTelriBexBack, ivTelriBexHome, ivTelriBexMenu,
                tvTelriBexBandwidth, tvTelriBexDelay, tvTelriBexFps, tvTelriBexName,
                viewLine
            )
            // The safe calls skip this step if the dialog or its window is null.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return binding!!.root
        } while (false)
        // Reached only through a break, so id names the first view not found. For example, if
        // cl_cloud_phone_reboot is absent, the message carries its resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any access through binding!!, including by a late StatsObserver call,
        // throws.
        binding = null
    }

    /**
     * Relies on onCreateView having returned normally, which always sets binding. After wiring the
     * listeners, it registers one StatsObserver per statistic: mode 0 for delay, 1 for bandwidth
     * and 2 for fps. Each is wrapped in CallbackObserver and tied to viewLifecycleOwner, the same
     * span in which binding is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            // Each interactive control goes through TouchBlocker before its click listener is
            // attached.
            TouchBlocker.disableTouch(flTelriBexTransfer)
            TouchBlocker.disableTouch(flTelriBexUpload)
            TouchBlocker.disableTouch(flTelriBexManage)
            TouchBlocker.disableTouch(clTelriBexReboot)
            TouchBlocker.disableTouch(clTelriBexShutdown)
            TouchBlocker.disableTouch(clTelriBexExit)
            TouchBlocker.disableTouch(ivTelriBexBack)
            TouchBlocker.disableTouch(ivTelriBexHome)
            TouchBlocker.disableTouch(ivTelriBexMenu)
            // A missing arguments bundle or a missing name key leaves the name empty.
            tvTelriBexName.text = arguments?.getString("name") ?: ""
            tvTelriBexName.isSelected = true
            flTelriBexTransfer.setOnClickListener(SimpleClickListener(1))
            flTelriBexUpload.setOnClickListener(SimpleClickListener(2))
            flTelriBexManage.setOnClickListener(SimpleClickListener(3))
            // Indices 0 to 5 must match MenuClickListener's when branches: reboot, shutdown, exit,
            // back, home, and menu through its else branch.
            clTelriBexReboot.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 0))
            clTelriBexShutdown.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 1))
            clTelriBexExit.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 2))
            ivTelriBexBack.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 3))
            ivTelriBexHome.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 4))
            ivTelriBexMenu.setOnClickListener(MenuClickListener(this@ScreenCopyDialog, 5))
        }
        (viewModel as PlaybackViewModel).delay.observe(viewLifecycleOwner, CallbackObserver(8, StatsObserver(this, 0)))
        (viewModel as PlaybackViewModel).bandwidth.observe(viewLifecycleOwner, CallbackObserver(8, StatsObserver(this, 1)))
        (viewModel as PlaybackViewModel).fps.observe(viewLifecycleOwner, CallbackObserver(8, StatsObserver(this, 2)))
    }
}
