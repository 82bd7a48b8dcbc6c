/*
 * Shows a fixed "resetting" screen and keeps the user on it until the reset ends. initData starts
 * the progress task and attaches its failure callback. initView fills the title, heading and step
 * text of the layout that onCreateView inflated, and hides the tip. onBackPressed swallows back
 * presses while resetFinished is false.
 */
package app.device3

import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.FragmentFwUpdateBinding
import app.login.LambdaDispatcher2 as FragmentCallback
import app.files2.BaseFragment
import app.login.LambdaDispatcher2
import app.log.LogHelper.Companion.bindOnDestroyFragment as launchScope
import app.log.LogHelper.Companion.showToastRes
import app.data.TitleBarBinding as ToolbarBinding
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R

// 重置系统服务页面
class SystemResetFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls in initView only
     * work while the view exists.
     */
    var binding: FragmentFwUpdateBinding? = null

    /**
     * Starts false. hasFailed reads and writes this same field, so either a finished reset or a
     * failure lets the user go back.
     */
    var resetFinished = false

    /** Set when the reset failed: leaving is allowed then, as after a finished reset. */
    var hasFailed by ::resetFinished

    override fun initData() {
        // The failure handler is attached to the launched progress task right after it starts.
        this.bindOnDestroyFragment(ResetProgressJob(this, null, 28)).onError = FragmentCallback(20, this)
    }

    override fun initView() {
        val content = binding!!.layout as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.titleBar as ToolbarBinding).toolbar as MaterialToolbar).setTitle(R.string.me_system_service_reset)

        (binding!!.tipText as TextView).visibility = View.GONE

        (binding!!.titleText as TextView).setText(R.string.me_system_service_resetting)
        (binding!!.stepText as TextView).setText(R.string.me_system_service_resetting_tip)
    }

    // 监听返回按键
    override fun onBackPressed(): Boolean {
        // While the flag is false, a back press only shows the exit tip and returns true without
        // calling super, so the page stays open.
        if (!resetFinished) {
            showToastRes(R.string.me_system_service_resetting_exit_tip)
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = FragmentFwUpdateBinding.inflate(inflater, container)
        binding = newBinding
        val root = newBinding.rootView as LinearLayout
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
