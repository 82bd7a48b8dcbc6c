/*
 * Shows the data settings screen with three switches backed by the MMKV instance whose ID comes
 * from mainViewModel.mmkvId(). onCreateView inflates fragment_data_setting and stores the views it
 * finds in a b1_2 binding. initView sets up the toolbar. initData restores each switch from its
 * key (backup_mobile_data, backup_low_power or load_original, each false when absent) and then
 * attaches a SwitchCheckListener with index 0, 1 or 2. Both init methods read the binding, so they
 * must run after onCreateView.
 */
package app.account

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.b1_2
import app.files2.BaseFragment
import app.security.ViewFinder
import com.google.android.material.appbar.MaterialToolbar
import com.kyleduo.switchbutton.SwitchButton
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.data.TitleBarBinding

class DataSettingFragment : BaseFragment() {
    /**
     * Set only in onCreateView, after every switch is found.
     */
    lateinit var binding: b1_2

    override fun initData() {


        (binding.d as SwitchButton).setCheckedNoEvent(
            MMKV.mmkvWithID(mainViewModel.mmkvId())
                .decodeBool("backup_mobile_data", false)
        )
        (binding.d as SwitchButton).setOnCheckedChangeListener(SwitchCheckListener(this, 0))


        (binding.c as SwitchButton).setCheckedNoEvent(
            MMKV.mmkvWithID(mainViewModel.mmkvId())
                .decodeBool("backup_low_power", false)
        )
        (binding.c as SwitchButton).setOnCheckedChangeListener(SwitchCheckListener(this, 1))

        (binding.e as SwitchButton).setCheckedNoEvent(
            MMKV.mmkvWithID(mainViewModel.mmkvId())
                .decodeBool("load_original", false)
        )
        (binding.e as SwitchButton).setOnCheckedChangeListener(SwitchCheckListener(this, 2))

    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.a as LinearLayout)
        setupToolbar((binding.b as TitleBarBinding).toolbar as MaterialToolbar)
        ((binding.b as TitleBarBinding).toolbar as MaterialToolbar).setTitle(R.string.me_setting_mobile_data)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_data_setting, container, false)
        // This cast runs before any lookup, so a layout root other than LinearLayout throws
        // ClassCastException instead of the missing-view error.
        val root = view as LinearLayout
        // 依次查找必需的子视图，缺失时报告对应的 ID
        var missingId = R.id.include_titlebar
        val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
        if (titleBarView != null) {
            val titleBar = TitleBarBinding.bind(titleBarView)
            missingId = R.id.sb_low_power
            val lowPowerSwitch = ViewFinder.findView(R.id.sb_low_power, view) as SwitchButton?
            if (lowPowerSwitch != null) {
                missingId = R.id.sb_mobile_data
                val mobileDataSwitch = ViewFinder.findView(R.id.sb_mobile_data, view) as SwitchButton?
                if (mobileDataSwitch != null) {
                    missingId = R.id.sb_original
                    val originalSwitch = ViewFinder.findView(R.id.sb_original, view) as SwitchButton?
                    if (originalSwitch != null) {
                        // The views are passed by position, so this order must match the parameter
                        // order of b1_2.
                        binding = b1_2(root, root, titleBar, lowPowerSwitch, mobileDataSwitch, originalSwitch)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
