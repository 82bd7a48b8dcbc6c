package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentSystemServiceBinding
import app.files2.BaseFragment
import app.login.LambdaDispatcher
import app.mime.setOnClickAction
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

/**
 * The system service screen (the Me tab's device menu, the local login screen's settings): the
 * firmware row opens the firmware version screen and the reset row asks to reset the device's
 * system service (FirmwareActionHandler 0 and 1); back goes through LambdaDispatcher 0.
 */
class AboutFragment : BaseFragment() {
    lateinit var binding: FragmentSystemServiceBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSystemServiceBinding.inflate(inflater, container)
        return binding.root
    }

    /** Nothing to load: both rows open their own screens or dialogs. */
    override fun initData() {}

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.a)
        setupToolbar(binding.c.toolbar)
        binding.c.toolbar.setTitle(R.string.me_system_service)
        binding.c.backButton.setOnClickAction(LambdaDispatcher(0, this))
        binding.b.setOnClickAction(FirmwareActionHandler(this, 0))
        binding.d.setOnClickAction(FirmwareActionHandler(this, 1))
    }
}
