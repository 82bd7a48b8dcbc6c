/*
 * Reuses the device info page for a socket device: initView relabels and rewires the inherited
 * layout, and onViewCreated feeds the shared selected detail into a DeviceDetailObserver while the
 * fragment is started. The back arrow and the delete confirmation both report to PageCallback, as
 * types 0 and 1, so going back and deleting happen there. Rows that do not apply to a socket
 * (storage, capacity, IP, MAC and model) are hidden together with their dividers.
 */
package app.socket.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.lifecycleScope
import app.account.FeedbackFragment
import app.device.ui.ShareViewModel
import app.device3.DeviceInfoFragment
import app.ui.StatusBarUtils
import com.dalmerix.cloud.R
import dialog.showDeleteConfirmDialog
import kotlinx.coroutines.launch
import app.mime.setOnClickAction
import ui.bundleWithInt

class SocketSettingsFragment : DeviceInfoFragment() {

    /**
     * Activity-scoped, so this page shares selectedDetail with other fragments of the same
     * activity.
     */
    val deviceViewModel: ShareViewModel by activityViewModels()

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.toolbar.tvTitle.setText(R.string.device_info)
        binding.toolbar.ivBack.setOnClickAction(
            PageCallback(this, 0)
        )
        binding.toolbar.rlSettings.apply {
            visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_settings).setImageResource(R.drawable.ic_menu_feeback)
            setOnClickListener {
                showFragment(FeedbackFragment().apply { arguments = Bundle() })
            }
        }
        binding.rowDeviceControl.setOnClickListener {
            showFragment(
                DeviceControlFragment()
                    .apply { arguments = bundleWithInt(1,"type") }
            )
        }
        binding.ivDevice.setImageResource(R.drawable.icon_socket)
        binding.btnDelete.setText(R.string.btn_delete_device)
        binding.btnDelete.setOnClickListener {
            val message = getString(R.string.lot_socket_delete_message)
            showDeleteConfirmDialog(
                this,
                message,
                getString(R.string.lot_socket_delete_title),
                onResult = PageCallback(this, 1)
            )
        }
        binding.rowStorage.visibility = View.GONE
        binding.rowCapacity.visibility = View.GONE
        binding.rowIp.visibility = View.GONE
        binding.rowMac.visibility = View.GONE
        binding.rowModel.visibility = View.GONE
        binding.dividerStorage.visibility = View.GONE
        binding.dividerIp.visibility = View.GONE
        binding.dividerMac.visibility = View.GONE
        binding.tvVersionLabel.setText(R.string.lot_socket_label_system_version)
    }

    /**
     * Left empty, so the base class's initData body does not run for this page.
     */
    override fun initData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting starts with each STARTED state and is cancelled when the fragment stops.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceViewModel.selectedDetail.collect(DeviceDetailObserver(this@SocketSettingsFragment))
            }
        }
    }


}

/** The title bar's settings slot (rl_settings, gone unless a page shows it). */
private val app.data.TitleBarBinding.rlSettings: android.widget.RelativeLayout get() = root.findViewById(R.id.rl_settings)
