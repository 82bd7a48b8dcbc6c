/*
 * Shows the forgot-password guide screen, whose only action is the title bar's back icon, which
 * starts the reset form of ResetPasswordFragment2. onCreateView inflates the layout itself, checks
 * that the required child views exist, and stores a HeaderBinding. initView reads that binding
 * with !!, so it depends on being called between onCreateView and onDestroyView, which clears it.
 * The private extension properties give HeaderBinding and TitleBarBinding members the names
 * initView uses, and ForgetFragment builds the target fragment with TYPE 2.
 */
package app.login

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.data.TitleBarBinding
import app.binding.HeaderBinding
import app.files2.BaseFragment
import app.mime.ViewUtils
import com.dalmerix.cloud.R

class ForgetGuideFragment : BaseFragment() {

    var binding: HeaderBinding? = null

    override fun initData() {

    }

    override fun initView() {
        // Through the rootScrollViewContent alias, the status-bar fitting is applied to the
        // binding's root, the inflated LinearLayout.
        StatusBarUtils.fitStatusBar(binding!!.rootScrollViewContent)
        (binding!!.viewTitleBar.viewHeaderNavTitle as TextView)
            .setText(R.string.btn_forget)

        val forgetGuideBtnNext = binding!!.viewTitleBar.viewHeaderNavLeft as ImageView
        // Tapping the left header icon calls goBack, which starts a new reset-form fragment
        // through hostActivity.
        ViewUtils.setOnClickAction(forgetGuideBtnNext) { goBack() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(
            R.layout.fragment_forget_guide,
            container, false
        )
        // The layout's root must be a LinearLayout, or this cast throws; the same view is passed
        // as both of HeaderBinding's first two arguments.
        val rootActEngLocalbind = root as LinearLayout

        val include_titlebar =
            ViewBindings.findChildViewById<View>(
                root,
                R.id.include_titlebar
            )
        // A missing child fails at once, with the resource name of the missing id in the message.
        if (include_titlebar == null) {
            throw NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.include_titlebar))
        }
        val titleBarBinding = TitleBarBinding.bind(include_titlebar)

        val sv = ViewBindings.findChildViewById<NestedScrollView>(
            root,
            R.id.sv
        )
        if (sv == null) {
            throw NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.sv))
        }
        this.binding = HeaderBinding(
            rootActEngLocalbind, rootActEngLocalbind,
            titleBarBinding
        )
        return rootActEngLocalbind
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! read such as initView's throws until onCreateView runs again.
        this.binding = null
    }

    fun goBack() {
        hostActivity.start(ForgetFragment())
    }

}

// HeaderBinding's views under the names this screen reads.
private val HeaderBinding.rootScrollViewContent get() = root
private val HeaderBinding.viewTitleBar get() = titleBar
private val TitleBarBinding.viewHeaderNavTitle get() = titleText
private val TitleBarBinding.viewHeaderNavLeft get() = ivBack

/** The forgotten-password screen: the register/reset screen in its reset form (TYPE 2). */
@Suppress("FunctionName")
private fun ForgetFragment() = ResetPasswordFragment2().apply { arguments = Bundle().apply { putInt("TYPE", 2) } }
