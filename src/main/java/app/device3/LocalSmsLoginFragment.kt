/*
 * Builds the view binding for the local SMS login screen by hand and wires its controls to click
 * actions. onCreateView inflates the layout and looks up each required view in a fixed order,
 * stopping at the first one it cannot find. initView then attaches LocalLoginClickAction kinds 0,
 * 1 and 2 to the policy row, the skip text and the OK button. It also puts a ClickDispatcher on
 * the title bar back icon and an InputWatcher on the number field. LocalLoginClickAction reads the
 * number and the policy state through the binding field.
 */
package app.device3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.binding.FragmentLocalSmsLoginBinding as BackupBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.login.InputWatcher
import app.mime.setOnClickAction
import app.security.ViewFinder
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText

class LocalSmsLoginFragment : BaseFragment() {
    /**
     * Set only by a successful onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BackupBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_local_sms_login, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.btn_ok
        val button = ViewFinder.findView(R.id.btn_ok, view) as AppCompatButton?
        if (button != null) {
            // The root view must be a LinearLayout. It fills two slots of the binding and is later
            // handed to fitStatusBar as content.
            val layout = view as LinearLayout
            // id is updated before each lookup, so a failed lookup leaves id naming exactly the
            // missing view. For example, if tv_area_code is absent, id holds R.id.tv_area_code
            // when control reaches the throw.
            id = R.id.et_number
            val text = ViewFinder.findView(R.id.et_number, view) as ClearableEditText?
            if (text != null) {
                id = R.id.include_titlebar
                val titleBarView: View? = ViewFinder.findView(R.id.include_titlebar, view)
                if (titleBarView != null) {
                    val titleBar = TitleBarBinding.bind(titleBarView)
                    id = R.id.iv_policy
                    val policyIcon = ViewFinder.findView(R.id.iv_policy, view) as AppCompatImageView?
                    if (policyIcon != null) {
                        id = R.id.ll_number
                        // ll_number, tv_area_code, tv_login_sms and tv_policy are only checked for
                        // presence and are not kept in the binding.
                        if ((ViewFinder.findView(R.id.ll_number, view) as LinearLayout?) != null) {
                            id = R.id.rl_policy
                            val policyLayout = ViewFinder.findView(R.id.rl_policy, view) as RelativeLayout?
                            if (policyLayout != null) {
                                id = R.id.tv_area_code
                                if ((ViewFinder.findView(R.id.tv_area_code, view) as TextView?) != null) {
                                    id = R.id.tv_login_sms
                                    if ((ViewFinder.findView(R.id.tv_login_sms, view) as TextView?) != null) {
                                        id = R.id.tv_policy
                                        if ((ViewFinder.findView(R.id.tv_policy, view) as TextView?) != null) {
                                            id = R.id.tv_skip
                                            val skipText = ViewFinder.findView(R.id.tv_skip, view) as TextView?
                                            if (skipText != null) {
                                                binding = BackupBinding(layout, button, layout, text, titleBar, policyIcon, policyLayout, skipText)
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
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // readable name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        // initView reads binding, so it must run only after onCreateView has assigned it.
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitlebar.tvTitle.setText(R.string.login_local_regist_device)
        binding.includeTitlebar.ivBack.setOnClickListener(ClickDispatcher(this, 1))
        binding.rlPolicy.setOnClickAction(LocalLoginClickAction(this, 0))
        binding.tvSkip.setOnClickAction(LocalLoginClickAction(this, 1))
        binding.etNumber.addTextChangedListener(InputWatcher(5, this))
        binding.btnOk.setOnClickAction(LocalLoginClickAction(this, 2))
    }

    override fun initData() {
    }
}
