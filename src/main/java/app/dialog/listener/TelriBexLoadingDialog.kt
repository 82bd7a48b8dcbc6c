/*
 * Runs a full-screen loading dialog through the fragment lifecycle. onCreateView binds the views
 * by hand, and onStart stretches the window over the whole display and clears both bar colours.
 * onViewCreated passes the title and subtitle arguments to updateTip and wires the two back
 * controls. onResume starts a rotation animator and onPause cancels it, so the spinner runs only
 * between those calls. A cancel is reported to the parent FragmentManager as a fragment result,
 * and callers may use updateTip again later to change the text and the back controls.
 */
package app.dialog.listener

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import app.permission2.TouchBlocker
import app.security.ViewFinder
import com.dalmerix.cloud.R
import app.binding.DialogFragmentCloudPhoneLoadingBinding

/**
 * Full-screen loading dialog that draws behind the system bars and spins ivTelriBexLoading while
 * resumed.
 */
class TelriBexLoadingDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, which the !! uses below depend on.
     */
    var binding: DialogFragmentCloudPhoneLoadingBinding? = null

    /**
     * Holds the animator started in onResume so that onPause can cancel it; it is null while the
     * dialog is paused.
     */
    private var rotationAnimator: ObjectAnimator? = null

    override fun getTheme() = R.style.Theme_AppCompat_Light_NoActionBar

    /**
     * This runs only when the dialog is canceled, not when it is dismissed in code. A listener for
     * the "CLOUD PHONE LOADING" key on the parent fragment manager receives a bundle with CANCEL
     * set to true.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        parentFragmentManager.setFragmentResult(
            "CLOUD PHONE LOADING",
            bundleOf("CANCEL" to true)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_cloud_phone_loading, container, false)
        // Id of the view that was looked up last, reported if it is missing
        var missingId = R.id.iv_cloud_phone_back
        val ivTelriBexBack = ViewFinder.findView(R.id.iv_cloud_phone_back, view) as AppCompatImageView?
        if (ivTelriBexBack != null) {
            missingId = R.id.iv_cloud_phone_loading
            val ivTelriBexLoading =
                ViewFinder.findView(R.id.iv_cloud_phone_loading, view) as AppCompatImageView?
            if (ivTelriBexLoading != null) {
                missingId = R.id.iv_cloud_phone_loading_bg
                val ivTelriBexLoadingBg =
                    ViewFinder.findView(R.id.iv_cloud_phone_loading_bg, view) as AppCompatImageView?
                if (ivTelriBexLoadingBg != null) {
                    missingId = R.id.ll_cloud_phone_loading
                    // This view is only checked for presence and is not kept in the binding.
                    if (ViewFinder.findView(R.id.ll_cloud_phone_loading, view) as LinearLayoutCompat? != null) {
                        missingId = R.id.tv_cloud_phone_back
                        val tvTelriBexBack =
                            ViewFinder.findView(R.id.tv_cloud_phone_back, view) as AppCompatTextView?
                        if (tvTelriBexBack != null) {
                            missingId = R.id.tv_cloud_phone_loading_sub_title
                            val tvTelriBexLoadingSubTitle =
                                ViewFinder.findView(R.id.tv_cloud_phone_loading_sub_title, view) as AppCompatTextView?
                            if (tvTelriBexLoadingSubTitle != null) {
                                missingId = R.id.tv_cloud_phone_loading_title
                                val tvTelriBexLoadingTitle =
                                    ViewFinder.findView(R.id.tv_cloud_phone_loading_title, view) as AppCompatTextView?
                                if (tvTelriBexLoadingTitle != null) {
                                    missingId = R.id.v_cloud_phone_loading_mask
                                    val vTelriBexLoadingMask =
                                        ViewFinder.findView(R.id.v_cloud_phone_loading_mask, view) as View?
                                    if (vTelriBexLoadingMask != null) {
                                        // The cast requires the layout's top element to be a
                                        // FrameLayout; any other type fails with
                                        // ClassCastException instead of the NullPointerException
                                        // below.
                                        val root = view as FrameLayout
                                        binding = DialogFragmentCloudPhoneLoadingBinding(
                                            root,
                                            ivTelriBexBack,
                                            ivTelriBexLoading,
                                            ivTelriBexLoadingBg,
                                            tvTelriBexBack,
                                            tvTelriBexLoadingSubTitle,
                                            tvTelriBexLoadingTitle,
                                            vTelriBexLoadingMask
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last looked-up id into its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        // getInt returns 0 for a missing key, and updateTip treats 0 as leaving that text
        // unchanged; a title of 0 also takes its else branch and hides both back controls.
        val title = bundle?.getInt("title") ?: 0
        val subTitle = bundle?.getInt("subTitle") ?: 0

        updateTip(title, subTitle)

        with(binding!!) {
            // Both back controls go through TouchBlocker and then each gets its own
            // FinishActivityClick: index 0 for the image and 1 for the text.
            TouchBlocker.disableTouch(ivTelriBexBack)
            TouchBlocker.disableTouch(tvTelriBexBack)
            ivTelriBexBack.setOnClickListener(FinishActivityClick(this@TelriBexLoadingDialog, 0))
            tvTelriBexBack.setOnClickListener(FinishActivityClick(this@TelriBexLoadingDialog, 1))
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            // Setting this to false requests light status-bar icons, and it is applied again on
            // every resume.
            WindowCompat.getInsetsController(it, it.decorView)?.isAppearanceLightStatusBars = false
        }
        // A new animator is built on each resume because onPause cancels the previous one and
        // drops it.
        val rotationAnimator = ObjectAnimator.ofFloat(binding!!.ivTelriBexLoading, "rotation", 0f, 360f)
        rotationAnimator.duration = 1000 // 设置动画持续时间（毫秒）
        rotationAnimator.repeatCount = ObjectAnimator.INFINITE // 无限循环
        rotationAnimator.interpolator = LinearInterpolator() // 线性插值器，保持匀速
        rotationAnimator.start()
        this.rotationAnimator = rotationAnimator
    }

    override fun onPause() {
        super.onPause()
        // The !! holds because the fragment's onPause always runs before onDestroyView clears the
        // binding.
        binding!!.ivTelriBexLoading.clearAnimation()
        // clearAnimation does not stop a property animator, so cancel it explicitly
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            dialog?.window?.setLayout(-1, -1)
        }
        dialog?.window?.let { window ->
            val currentApiVersion: Int = Build.VERSION.SDK_INT
            val lp = window.attributes
            // From API level R onward, ALWAYS lets the content extend into cutouts on every edge;
            // below that level, SHORT_EDGES allows it only on the short edges.
            lp.layoutInDisplayCutoutMode = if (currentApiVersion >= Build.VERSION_CODES.R)
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            else
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            // With decor fitting turned off, contrast enforcement disabled and both bar colours
            // transparent, the layout's mask shows through the status and navigation bars.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.isNavigationBarContrastEnforced = false
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * A zero id leaves that text as it is, and the title id alone chooses the rest. Connecting
     * shows the back icon and the background image over dialog_mask. Upgrading shows the text back
     * control instead and hides the background image over a fixed colour. Any other title,
     * including 0, hides both back controls.
     */
    fun updateTip(title: Int, subTitle: Int) {
        // The !! means this must only run between onCreateView and onDestroyView; the call from
        // onViewCreated falls inside that window.
        val binding = this.binding!!
        if (title != 0) binding.tvTelriBexLoadingTitle.setText(title)
        if (subTitle != 0) binding.tvTelriBexLoadingSubTitle.setText(subTitle)
        // The title is matched on its string resource id. For example, passing
        // R.string.cloud_phone_tip_upgrading shows tvTelriBexBack and hides ivTelriBexBack.
        when(title) {
            R.string.cloud_phone_tip_connecting -> {
                binding.ivTelriBexBack.visibility = View.VISIBLE
                binding.tvTelriBexBack.visibility = View.GONE
                binding.ivTelriBexLoadingBg.visibility = View.VISIBLE
                binding.vTelriBexLoadingMask.setBackgroundColor(
                    requireContext().getColor(R.color.dialog_mask)
                )
            }
            R.string.cloud_phone_tip_upgrading -> {
                binding.ivTelriBexBack.visibility = View.GONE
                binding.tvTelriBexBack.visibility = View.VISIBLE
                binding.ivTelriBexLoadingBg.visibility = View.GONE
                binding.vTelriBexLoadingMask.setBackgroundColor(
                    Color.parseColor("#242F38")
                )
            }
            else -> {
                binding.ivTelriBexBack.visibility = View.GONE
                binding.tvTelriBexBack.visibility = View.GONE
                binding.ivTelriBexLoadingBg.visibility = View.VISIBLE
                binding.vTelriBexLoadingMask.setBackgroundColor(
                    requireContext().getColor(R.color.dialog_mask)
                )
            }
        }
    }
}
