/*
 * Shows the encrypted-space password screen. onCreateView inflates the layout and builds the
 * binding, initData reads the launch flags, and initView sets up the title bar, the password field
 * and the click targets. Clicks go to EfsLoginActions with kinds 0 to 4, whose branches read
 * encrypt, select and the binding from here. startLogin runs the login work in the fragment's
 * lifecycleScope. The binding lives from onCreateView to onDestroyView, and code that dereferences
 * it with !! throws outside that window.
 */
package app.efs

import app.ui.StatusBarUtils

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.binding.FragmentLoginEfsBinding as FragmentBinding
import app.data.TitleBarBinding
import app.device3.SuspendTask
import app.files2.BaseFragment
import app.login.InputWatcher
import app.mime.FeatureFlags
import app.mime.ViewUtils
import app.security.ViewFinder
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class EfsLoginFragment : BaseFragment() {

    var encrypt: Boolean = false

    var fromType: Int = 0
    var select: Boolean = false

    var binding: FragmentBinding? = null


    override fun initData() {
        this.encrypt = requireArguments().getBoolean("encrypt")
        this.select = requireArguments().getBoolean("select")
        // Missing keys read as false for the two flags and as 0 for fromType.
        this.fromType = requireArguments().getInt("fromType")
    }

    override fun initView() {
        val fragmentLoginEfsBinding = binding
        // Throws unless onCreateView has already built the binding.
        val fragmentBinding: FragmentBinding = fragmentLoginEfsBinding!!
        val content: LinearLayout = fragmentBinding.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        val titleBar = fragmentBinding.titleBar as TitleBarBinding
        (titleBar.title as TextView).setText(R.string.file_space_efs)
        // Kind 0 sends back presses to the host activity. Below, visibility 8 hides the right
        // container, and 0 shows the reset text, which opens the close screen through kind 1.
        ViewUtils.setOnClickAction(titleBar.backButton as ImageView, EfsLoginActions(this, 0))
        (titleBar.rightContainer as LinearLayout).setVisibility(8)
        (titleBar.rightText as TextView).setVisibility(0)
        (titleBar.rightText as TextView).setText(R.string.efs_reset)
        ViewUtils.setOnClickAction(titleBar.rightText as TextView, EfsLoginActions(this, 1))
        // The tip text runs kind 2, and the eye icon runs kind 3, which toggles the password mask.
        ViewUtils.setOnClickAction(fragmentBinding.tipText as TextView, EfsLoginActions(this, 2))
        ViewUtils.setOnClickAction(fragmentBinding.secondaryView as AppCompatImageView, EfsLoginActions(this, 3))
        val clearableEditText: ClearableEditText = fragmentBinding.editText as ClearableEditText
        // With the flag off, the field gets inputType 18, which is TYPE_CLASS_NUMBER with
        // TYPE_NUMBER_VARIATION_PASSWORD, plus a six-character limit; with the flag on,
        // ViewUtils.setupNumericInput configures it with the new-password hint.
        if (FeatureFlags.isNewPasswordRule()) {
            ViewUtils.setupNumericInput(clearableEditText, R.string.efs_new_pwd_hint)
        } else {
            clearableEditText.setInputType(18)
            clearableEditText.setFilters(arrayOf(InputFilter.LengthFilter(6)))
            clearableEditText.setHint(R.string.login_hint_pwd)
        }
        clearableEditText.addTextChangedListener(InputWatcher(7, this))
        // Kind 4 submits whatever text the field holds when the button is tapped.
        ViewUtils.setOnClickAction(fragmentBinding.confirmButton as AppCompatButton, EfsLoginActions(this, 4))
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return false
    }

    override fun startLogin() {
        // The launched task is tied to the fragment's lifecycle and is cancelled when that
        // lifecycle is destroyed.
        this.lifecycleScope.launch(block = SuspendTask(this, null, 2))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_login_efs, container, false)
        // i tracks the id being looked up, so the final exception names the first missing view;
        // for example, a missing iv_eye leaves i at R.id.iv_eye.
        var i: Int = R.id.btn_ok
        val button: AppCompatButton? = ViewFinder.find(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            val linearLayout: LinearLayout = view as LinearLayout
            i = R.id.et_pwd
            val clearableEditText: ClearableEditText? =
                ViewFinder.find(R.id.et_pwd, view) as ClearableEditText?
            if (clearableEditText != null) {
                i = R.id.include_titlebar
                val findViewById: View? = ViewFinder.find(R.id.include_titlebar, view)
                if (findViewById != null) {
                    val titleBarBinding: TitleBarBinding = TitleBarBinding.bind(findViewById)
                    i = R.id.iv_eye
                    val appCompatImageView: AppCompatImageView? =
                        ViewFinder.find(R.id.iv_eye, view) as AppCompatImageView?
                    if (appCompatImageView != null) {
                        i = R.id.ll_pwd
                        // ll_pwd here and tv_title below only have to exist; the binding keeps
                        // neither.
                        if (ViewFinder.find(R.id.ll_pwd, view) as RelativeLayout? != null) {
                            i = R.id.tv_tip
                            val textView: TextView? =
                                ViewFinder.find(R.id.tv_tip, view) as TextView?
                            if (textView != null) {
                                i = R.id.tv_title
                                val textView2: TextView? =
                                    ViewFinder.find(R.id.tv_title, view) as TextView?
                                if (textView2 != null) {
                                    // The root LinearLayout fills both the root and content slots;
                                    // the eye icon and tv_tip are the only views of the types
                                    // initView casts secondaryView and tipText to.
                                    val fragmentLoginEfsBinding: FragmentBinding =
                                        FragmentBinding(
                                            linearLayout,
                                            button,
                                            linearLayout,
                                            clearableEditText,
                                            titleBarBinding,
                                            appCompatImageView,
                                            textView
                                        )
                                    this.binding = fragmentLoginEfsBinding
                                    return linearLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName: String = view.resources.getResourceName(i)
        val nullPointerException: NullPointerException =
            NullPointerException("Missing required view with ID: $resourceName")
        throw nullPointerException
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; later binding!! accesses throw until the view is recreated.
        this.binding = null
    }
}
