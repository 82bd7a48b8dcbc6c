/*
 * A screen that fits the status bar, titles itself with the device update string and starts
 * DetectCoroutine from initData through bindOnDestroyFragment, sending errors to LambdaDispatcher2
 * case 21. The view binding is created in onCreateView and cleared in onDestroyView. Back presses
 * only show a tip toast and return true.
 */
package app.device3

import app.data.TitleBarBinding
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentFwUpdateBinding
import app.device3.DetectCoroutine
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.LambdaDispatcher2
import com.dalmerix.cloud.R

open class DeviceUpdateFragment : BaseFragment() {

    override fun initView() {
        val rootLayout = binding!!.layout
        StatusBarUtils.fitStatusBar(rootLayout)

        (binding!!.titleBar as TitleBarBinding).apply {
            toolbar.setTitle(R.string.device_update_title)
        }
    }

    /**
     * binding is non-null only between onCreateView and onDestroyView, so each !! here throws
     * outside that window.
     */
    var binding: FragmentFwUpdateBinding? = null
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFwUpdateBinding.inflate(inflater, container)
        return binding!!.getRoot()
    }

    override fun initData() {
        // The returned object's onError is set right away, so failures from the detection go to
        // dispatcher case 21.
        this.bindOnDestroyFragment(DetectCoroutine(this, null, 0)).onError = LambdaDispatcher2(21, this)
    }

    override fun onBackPressed(): Boolean {
        LogHelper.showToastRes(R.string.ota_exit_tip)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the super call drops the fragment's reference to the
        // destroyed view hierarchy.
        binding = null
    }
}
