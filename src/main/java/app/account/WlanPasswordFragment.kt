/*
 * Shows a screen for entering a password. onCreateView inflates fragment_wlan_pwd, checks each
 * required child in a fixed order and builds the binding, throwing with the name of the first
 * missing view. initView wires the title, the back button, a visibility icon, the confirm button
 * and an InputWatcher, with WlanPasswordClickHandler instances told apart by index.
 * passwordVisible is shared with that handler, which reads and flips it on each toggle. loadData
 * launches branch 11 of BranchedSuspendLambda on the password field inside lifecycleScope.
 */
package app.account

import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.login.InputWatcher
import app.device3.SuspendTask
import app.device3.BranchedSuspendLambda
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.security.ViewFinder
import kotlinx.coroutines.launch
import app.security.ViewFinder as ViewLookup

class WlanPasswordFragment : BaseFragment(){
    /**
     * Starts false. WlanPasswordClickHandler reads it to choose the next transformation and flips
     * it after each toggle, so it must track what the field shows.
     */
    var passwordVisible = false
    /**
     * WlanPasswordClickHandler indexes 0, 1 and 2 select back, the visibility toggle and submit;
     * the text watcher is InputWatcher with code 2.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.b as LinearLayout)
        (binding.d as TitleBarBinding).title.setText(R.string.me_account_password)
        (binding.d as TitleBarBinding).back.setOnClickAction(WlanPasswordClickHandler(this,0))
        (binding.e as AppCompatImageView).setOnClickAction(WlanPasswordClickHandler(this,1))
        (binding.c as ClearableEditText).addTextChangedListener(InputWatcher(2,this))
        (binding.a as AppCompatButton).setOnClickAction(WlanPasswordClickHandler(this,2))
    }

    override fun initData() {
    }

    /**
     * Retry only hides the keyboard.
     */
    override fun onRetry() {
        hideKeyboard()
    }

    override fun loadData() {
        // Runs in lifecycleScope, so the block is cancelled when the fragment's lifecycle is
        // destroyed.
        this.lifecycleScope.launch(block = BranchedSuspendLambda(binding.c as ClearableEditText, this, null, 11))
    }

    lateinit var binding : androidx.lifecycle.b1_2
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wlan_pwd, container, false)
        // viewId follows the lookup in progress, so the exception names the first missing id.
        var viewId = R.id.btn_ok
        val button = ViewLookup.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            val layout = view as LinearLayout
            viewId = R.id.et
            val editText = ViewLookup.findChildViewById(R.id.et, view) as ClearableEditText?
            if (editText != null) {
                viewId = R.id.include_titlebar
                val titleView = ViewFinder.findView(R.id.include_titlebar, view)
                if (titleView != null) {
                    val titleBar = TitleBarBinding.bind(titleView)
                    viewId = R.id.iv_eye
                    val eyeIcon = ViewLookup.findChildViewById(R.id.iv_eye, view) as AppCompatImageView?
                    if (eyeIcon != null) {
                        viewId = R.id.ll_pwd
                        // ll_pwd and tv_tip are checked for presence but are not kept in the
                        // binding.
                        if ((ViewLookup.findChildViewById(R.id.ll_pwd, view) as RelativeLayout?) != null) {
                            viewId = R.id.tv_tip
                            if ((ViewLookup.findChildViewById(R.id.tv_tip, view) as TextView?) != null) {
                                // The root layout is passed twice, along with the button, the edit
                                // text, the title bar binding and the eye icon.
                                binding = androidx.lifecycle.b1_2(layout, button, layout, editText, titleBar, eyeIcon)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the message uses the full resource name of viewId.
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
