package app.socket.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.account.NicknameEditFragment
import app.device.ui.ShareViewModel
import app.login.LambdaDispatcher
import app.mime.ViewUtils
import kotlinx.coroutines.launch

class DeviceControlFragment : NicknameEditFragment() {

    /**
     * Scoped to the host activity, so its fragments share this instance.
     */
    private val viewModel2: ShareViewModel by activityViewModels()

    /** StateCollector's name for the shared view model. */
    val viewModel get() = viewModel2


    /**
     * Empty override, so the parent's initData does not run here.
     */
    override fun initData() {

    }

    override fun initView() {
        super.initView()
        ViewUtils.setOnClickAction(
            binding.actionButton!!,
            LambdaDispatcher(15, this)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view lifecycle scope and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { StateCollector(this@DeviceControlFragment, 1) }
    }
}

/** The save button (LambdaDispatcher 15 saves the name typed). */
private val app.binding.FragmentNicknameBinding.actionButton get() = okButton
