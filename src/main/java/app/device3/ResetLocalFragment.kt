/*
 * Builds the local reset screen from fragment_reset_local and refuses to return a view unless
 * every required child is present. initView then sets up the title bar, two eye icons, two text
 * watchers and the confirm button, and initData fills the name text from the "device" argument.
 * The binding exists only from onCreateView until onDestroyView, so initView and initData must run
 * between those two calls. Click and text handling is passed to ClickDispatcher,
 * PasswordToggleListener and InputWatcher, each given this fragment and a type code.
 */
package app.device3

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.binding.FragmentDlnaAccessBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.security.ViewFinder

class ResetLocalFragment : BaseFragment() {
    var pwdVisible: Boolean = false
    var confirmVisible: Boolean = false
    /**
     * Set only when every looked-up view is found, and null after onDestroyView, so each binding!!
     * below throws outside that window.
     */
    var binding: FragmentDlnaAccessBinding? = null

    /** Whether the password field shows its text (the eye icon toggles it). */
    var passwordVisible = false

    /**
     * Filled by initData from the arguments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device: DeviceModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reset_local, container, false)
        // Binds every required child view; the first one missing is reported by its resource name
        var missingId = R.id.btn_ok
        val button = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            // The root is cast to LinearLayout here, so a layout with another root type fails with
            // ClassCastException instead of the missing-view error.
            val layout = view as LinearLayout
            missingId = R.id.et_confirm
            val confirmInput = ViewFinder.findChildViewById(R.id.et_confirm, view) as ClearableEditText?
            if (confirmInput != null) {
                missingId = R.id.et_pwd
                val pwdInput = ViewFinder.findChildViewById(R.id.et_pwd, view) as ClearableEditText?
                if (pwdInput != null) {
                    missingId = R.id.include_titlebar
                    val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view)
                    if (titleBarView != null) {
                        val titleBar = TitleBarBinding.bind(titleBarView)
                        missingId = R.id.iv_eye
                        val eyeView = ViewFinder.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                        if (eyeView != null) {
                            missingId = R.id.iv_eye_confirm
                            val confirmEyeView =
                                ViewFinder.findChildViewById(R.id.iv_eye_confirm, view) as AppCompatImageView?
                            if (confirmEyeView != null) {
                                missingId = R.id.ll_confirm
                                // ll_confirm, ll_name, ll_pwd and tv_tip are only checked for
                                // presence; none of them is passed into the binding.
                                if ((ViewFinder.findChildViewById(R.id.ll_confirm, view) as RelativeLayout?) != null) {
                                    missingId = R.id.ll_name
                                    if ((ViewFinder.findChildViewById(R.id.ll_name, view) as RelativeLayout?) != null) {
                                        missingId = R.id.ll_pwd
                                        if ((ViewFinder.findChildViewById(R.id.ll_pwd, view) as RelativeLayout?) != null) {
                                            missingId = R.id.tv_name
                                            val nameView = ViewFinder.findChildViewById(R.id.tv_name, view) as TextView?
                                            if (nameView != null) {
                                                missingId = R.id.tv_tip
                                                if ((ViewFinder.findChildViewById(R.id.tv_tip, view) as TextView?) != null) {
                                                    // The root layout is passed twice, as the first and
                                                    // the third argument.
                                                    binding = FragmentDlnaAccessBinding(
                                                        layout, button, layout, confirmInput, pwdInput, titleBar,
                                                        eyeView, confirmEyeView, nameView
                                                    )
                                                    return layout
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
        // missingId still holds the ID of the lookup that returned null; for example, if iv_eye is
        // absent, the message names iv_eye.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.container as LinearLayout)
        ((binding!!.titleBar as TitleBarBinding).backButton as ImageView).setImageResource(R.drawable.ic_back_close)
        ((binding!!.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.me_local_reset)
        ((binding!!.titleBar as TitleBarBinding).backButton as ImageView).setOnClickListener(
            ClickDispatcher(
                this@ResetLocalFragment,
                2
            )
        )
        // The same listener class is used with codes 0, 1 and 2 to tell the three click targets
        // apart.
        ViewUtils.setOnClickAction(
            binding!!.iconView as AppCompatImageView,
            PasswordToggleListener(this@ResetLocalFragment, 0)
        )
        ViewUtils.setOnClickAction(
            binding!!.progressView as AppCompatImageView,
            PasswordToggleListener(this@ResetLocalFragment, 1)
        )
        (binding!!.listView as ClearableEditText).addTextChangedListener(InputWatcher(this@ResetLocalFragment, 0))
        (binding!!.dirInput as ClearableEditText).addTextChangedListener(InputWatcher(this@ResetLocalFragment, 1))
        ViewUtils.setOnClickAction(
            binding!!.nameInput as AppCompatButton,
            PasswordToggleListener(this@ResetLocalFragment, 2)
        )
    }

    override fun initData() {
        // Throws if no arguments were set, and the !! throws if they hold no "device" parcelable.
        device = requireArguments().getParcelable("device")!!
        (binding!!.button as TextView).text = device.needResetAccount
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is destroyed, because the fragment can outlive
        // its view.
        binding = null
    }
}
