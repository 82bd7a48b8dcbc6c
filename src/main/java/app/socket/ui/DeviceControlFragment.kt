package app.socket.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.account.NicknameEditFragment
import app.device.ui.ShareViewModel
import app.login.LambdaDispatcher
import app.log.LogHelper
import app.mime.ViewUtils
import app.repo.ValraVanSocket
import com.dalmerix.cloud.R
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

    /**
     * Saves [name] as the selected socket's name on the socket cloud; the shared detail (and the
     * loaded list) take it and the page closes. A refused rename leaves the page open with a toast.
     */
    suspend fun saveSocketName(name: String) {
        val detail = viewModel2.selectedDetail.value
        if (ValraVanSocket.renameDevice(detail?.deviceid ?: "", name)) {
            viewModel2.selectedDetail.value = detail?.copy(name = name)
            viewModel2.syncDetail()
            hostActivity.onBackPressed()
        } else {
            LogHelper.showToastRes(R.string.lot_socket_rename_failed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view lifecycle scope and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { StateCollector(this@DeviceControlFragment, 1) }
    }
}

/** The save button (LambdaDispatcher 15 saves the name typed). */
private val app.binding.FragmentNicknameBinding.actionButton get() = okButton
