/*
 * Hosts the Bluetooth device search screen: it builds its view binding by hand, sets up the
 * toolbar, the device list, two buttons and a spinning animation, and drops the binding when the
 * view goes away. A search starts in checkBluetoothAndStart, which shows a dialog when the
 * Bluetooth manager or adapter is missing or off, and otherwise calls requestBlePermissions. That
 * method switches the panels to the searching state and shows a rationale dialog for the scan and
 * connect permissions on the child manager. The fragment-result listeners registered in
 * onViewCreated take the results of that dialog and of a login, and onBleConnected hands a
 * connected device to the Wi-Fi setup screen.
 */
package app.device3

import app.ui.StatusBarUtils
import android.bluetooth.BluetoothManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentBleDeviceBinding as PanelBinding
import app.ble3.BleManager
import app.files2.BaseFragment
import app.log.LogHelper
import app.account.DialogBinder
import app.permission.ui.RationaleDialogFragment
import app.security.ViewFinder
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.mime.ViewUtils
import app.data.TitleBarBinding
import com.google.android.material.appbar.MaterialToolbar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter
import app.security.ViewFinder as ViewLookup

class BleDeviceFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every !! access elsewhere only works
     * while the view exists.
     */
    var binding: PanelBinding? = null
    /**
     * Built in initView; stopLoadingAnimation clears whatever animation the image carries.
     */
    var rotateAnimation: RotateAnimation? = null
    var permissionLauncher: ActivityResultLauncher<android.content.Intent>? = null
    /**
     * Read from the "opr" argument in initView: any value above zero gives the Wi-Fi setup title,
     * and zero or below gives the device search title.
     */
    var mode = 0
    /**
     * When true, a back press goes through navigateBack and is consumed instead of reaching the
     * base handling.
     */
    var backInterceptEnabled = false

    /**
     * The AndroidX result API only accepts registration early in the fragment's lifecycle, so this
     * relies on initData running before the fragment starts; BluetoothEnableListener case 2
     * receives the result.
     */
    override fun initData() {
        permissionLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            BluetoothEnableListener(this, 2)
        )
    }

    override fun initView() {
        val content = binding!!.content as LinearLayout
        StatusBarUtils.fitStatusBar(content)
        // requireArguments throws when no bundle was set, while a missing "opr" key reads as 0 and
        // selects the search title.
        mode = requireArguments().getInt("opr")
        LogHelper.logDebug("xxx ble device:" + sharedViewModel().device?.deviceName)

        setToolbar((binding!!.ninth as TitleBarBinding).root as MaterialToolbar)
        if (mode > 0) {
            ((binding!!.ninth as TitleBarBinding).root as MaterialToolbar).setTitle(R.string.btn_set_wifi)
        } else {
            ((binding!!.ninth as TitleBarBinding).root as MaterialToolbar).setTitle(R.string.search_device)
        }
        // The list is vertical, and because startVisible is on, the divider drawable is also drawn
        // before the first item; DeviceListCallbacks case 3 drives the adapter.
        val recyclerView = binding!!.fifth as RecyclerView
        recyclerView.linear()
        val context = recyclerView.context
        val itemDecoration = SpaceItemDecoration(context)
        itemDecoration.setDrawable(R.drawable.divider_linear_12dp)
        itemDecoration.startVisible = true
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setupBindingAdapter(DeviceListCallbacks(this, 3))

        // Each button runs ScanLambda with its own case number, 2 and 3.
        ViewUtils.setOnClickAction(
            binding!!.seventh as AppCompatButton, ScanLambda(this, 2)
        )
        ViewUtils.setOnClickAction(
            binding!!.eighth as AppCompatButton, ScanLambda(this, 3)
        )
        // With the pivot at 0.5 of the view's own width and height, the image spins in place. A
        // repeatCount of -1 equals Animation.INFINITE, so it makes one turn every 2000 ms at
        // constant speed until it is cleared.
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 2000L
        animation.repeatCount = -1
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        rotateAnimation = animation
    }

    /**
     * A retry re-runs the permission request, which also resets the panels to the searching state.
     */
    override fun onRetry() {
        requestBlePermissions()
    }

    /**
     * Returning true tells the caller that the press was handled here.
     */
    override fun onBackPressed(): Boolean {
        if (backInterceptEnabled) {
            navigateBack()
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Starts the permission request when Bluetooth is on, otherwise shows the enable-Bluetooth dialog.
     */
    fun checkBluetoothAndStart() {
        // A null manager and a null adapter both fall through to the dialog, the same as an
        // adapter that is switched off.
        val bluetoothManager =
            requireContext().getSystemService("bluetooth") as BluetoothManager?
        if (bluetoothManager != null) {
            val bluetoothAdapter = bluetoothManager.adapter
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                requestBlePermissions()
                return
            }
        }
        // DialogBinder case 19 supplies the dialog's content, and the mask colour is set on the
        // instance that show returns.
        CustomDialog.show(DialogBinder(this, 19, 0.toShort()))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ble_device, container, false)
        // id is updated before each lookup, so when a view is absent it still names that first
        // missing view; for example, if btn_ok is found but btn_rescan is not, the error names
        // btn_rescan.
        var id = R.id.btn_ok
        val btnOk = ViewLookup.findChildViewById(R.id.btn_ok, view) as AppCompatButton?
        if (btnOk != null) {
            id = R.id.btn_rescan
            val btnRescan = ViewLookup.findChildViewById(R.id.btn_rescan, view) as AppCompatButton?
            if (btnRescan != null) {
                // The root must itself be a LinearLayout or the cast throws, and it is passed to
                // the binding twice.
                val content = view as LinearLayout
                id = R.id.include_titlebar
                val includeTitlebar = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view)
                if (includeTitlebar != null) {
                    val titleBar = TitleBarBinding.bind(includeTitlebar)
                    id = R.id.iv
                    val iv = ViewLookup.findChildViewById(R.id.iv, view) as ImageView?
                    if (iv != null) {
                        id = R.id.ll_help
                        val llHelp = ViewLookup.findChildViewById(R.id.ll_help, view) as LinearLayout?
                        if (llHelp != null) {
                            id = R.id.ll_search
                            val llSearch = ViewLookup.findChildViewById(R.id.ll_search, view) as LinearLayout?
                            if (llSearch != null) {
                                id = R.id.rl_devices
                                val rlDevices = ViewLookup.findChildViewById(R.id.rl_devices, view) as RelativeLayout?
                                if (rlDevices != null) {
                                    id = R.id.rv
                                    val rv = ViewLookup.findChildViewById(R.id.rv, view) as RecyclerView?
                                    if (rv != null) {
                                        id = R.id.tv_tip
                                        val tvTip = ViewLookup.findChildViewById(R.id.tv_tip, view) as TextView?
                                        if (tvTip != null) {
                                            id = R.id.tv_title
                                            val tvTitle = ViewLookup.findChildViewById(R.id.tv_title, view) as TextView?
                                            if (tvTitle != null) {
                                                // All twelve references were found, so the binding
                                                // is kept and the root becomes the fragment's view.
                                                binding = PanelBinding(
                                                    content, btnOk, btnRescan, content, titleBar, iv, llHelp,
                                                    llSearch, rlDevices, rv, tvTip, tvTitle
                                                )
                                                return content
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
        // getResourceName turns the failing id into its full resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Creates the shared BleManager if none exists yet, so that stopScan always has an
        // instance to run on before the binding is dropped.
        if (BleManager.instance == null) {
            BleManager.instance = BleManager()
        }
        BleManager.instance!!.stopScan()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners are tied to viewLifecycleOwner, so they go away with the view and are
        // added again for each new view. The login result arrives through the parent manager, and
        // the permission dialog's result through the child manager that showed it under
        // "requestKey".
        parentFragmentManager.setFragmentResultListener(
            "login_success", viewLifecycleOwner, BluetoothEnableListener(this, 0)
        )
        childFragmentManager.setFragmentResultListener(
            "requestKey", viewLifecycleOwner, BluetoothEnableListener(this, 1)
        )
    }

    /** The BLE link to [device] is up: its Wi-Fi setup opens (operation 0, first setup). */
    fun onBleConnected(device: com.bhm.ble.device.BleDevice) {
        val bundle = Bundle()
        bundle.putParcelable("device", device)
        bundle.putInt("opr", 0)
        start(WifiSetupFragment().apply { arguments = bundle })
    }

    /**
     * Puts the screen into the searching state before the dialog appears: one panel is shown, the
     * device container and another panel are hidden, and the title is set to the search text.
     */
    fun requestBlePermissions() {
        (binding!!.third as LinearLayout).visibility = View.VISIBLE
        (binding!!.fourth as RelativeLayout).visibility = View.GONE
        (binding!!.second as LinearLayout).visibility = View.GONE
        (binding!!.eleventh as TextView).setText(R.string.ble_search_device_title)

        // Both permissions are runtime permissions only from Android 12, and the strings equal the
        // Manifest.permission constants.
        val permissions = arrayOf(
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"
        )
        // The dialog gets its permissions, its message ids and its result key here; "requestKey"
        // has to match the child listener registered in onViewCreated.
        val args = Bundle()
        args.putStringArray("permissions", permissions)
        args.putInt("description", R.string.permission_ble_message)
        args.putInt("rationale", R.string.permission_ble_not_allow)
        args.putString("request", "requestKey")
        val rationaleDialogFragment = RationaleDialogFragment()
        rationaleDialogFragment.arguments = args
        // The dialog is shown on the child manager, so its result reaches the childFragmentManager
        // listener.
        rationaleDialogFragment.show(childFragmentManager, "BleDevicePermission")
    }

    /**
     * Stops the spinning image and hides the sixth view.
     */
    fun stopLoadingAnimation() {
        (binding!!.tenth as ImageView).clearAnimation()
        binding!!.sixth.visibility = View.GONE
    }
}
