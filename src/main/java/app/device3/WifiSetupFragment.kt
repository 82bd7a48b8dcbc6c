/*
 * Configures a device's WiFi over BLE. initData takes the BleDevice from the arguments and finds
 * its GATT connection through BleManager. It sorts the characteristics into fields by UUID
 * fragment, requests an MTU and registers a per-connection callback. The read methods form a chain
 * (name, id, type, serial number) that skips any value already held in deviceModel. scanWifi and
 * sendWifiConfig write to the WiFi characteristics and show a loading dialog. onDestroyView
 * cancels collectJob, clears the callback and calls a() on the connection, so initData must have
 * run first.
 */
package app.device3

import app.ui.StatusBarUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.models
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.account.DialogDismissListener
import app.album.ui.AlbumRecognizeTask
import app.album.ui.ViewTypeMapper
import app.ble.GattCallbackHolder
import app.ble.MtuRequester
import app.ble.callback.DisconnectedCallbackHolder
import app.ble.callback.MtuCallbackHolder
import app.ble.exception.BleException
import app.ble.log.BleLog
import app.ble3.BleManager
import app.binding.FragmentFwUpdateBinding
import app.mime.setOnClickAction
import app.files2.BaseFragment
import app.files2.DialogBinder2
import app.data.TitleBarBinding
import com.bhm.ble.device.BleDevice
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.BleWifiModel
import com.dalmerix.cloud.bean.DeviceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.drake.brv.DefaultDecoration

// 通过BLE为设备配置WiFi
class WifiSetupFragment : BaseFragment() {

    /**
     * Built in onCreateView only after every required child view is found, and set to null in
     * onDestroyView.
     */
    var binding: FragmentFwUpdateBinding? = null

    /**
     * Assigned in initData. onDestroyView and every BLE method read it, so they throw if initData
     * has not run.
     */
    lateinit var bleDevice: BleDevice

    /**
     * Each field stays null if no characteristic UUID contains its fragment. Every method that
     * uses one returns early when it is null.
     */
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    var wifiScanCharacteristic: BluetoothGattCharacteristic? = null
    var wifiListCharacteristic: BluetoothGattCharacteristic? = null
    var wifiStatusCharacteristic: BluetoothGattCharacteristic? = null
    var secondaryCharacteristic: BluetoothGattCharacteristic? = null
    var deviceNameCharacteristic: BluetoothGattCharacteristic? = null
    var deviceIdCharacteristic: BluetoothGattCharacteristic? = null
    var deviceTypeCharacteristic: BluetoothGattCharacteristic? = null
    var serialNumberCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Cancelled in onDestroyView when it is non-null.
     */
    var collectJob: Job? = null

    /**
     * Taken from the "opr" argument in initView. Bundle.getInt returns 0 when the key is missing,
     * which leaves the step button as laid out.
     */
    var operation = 0

    /**
     * Holds the values read over BLE. The read methods check its fields for non-empty values to
     * decide whether to skip a read.
     */
    val deviceModel = DeviceModel()

    override fun initData() {
        // From API 33 the typed getParcelable is used; older releases cast the untyped result.
        // Both use !!, so a missing "device" argument throws here.
        val device = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable("device", BleDevice::class.java)!!
        } else {
            requireArguments().getParcelable<Parcelable>("device")!! as BleDevice
        }
        bleDevice = device

        val manager = BleManager.instance
        // The lookup runs under the manager's lock. The result is null when there is no pool or no
        // connection for the device, and the forEach below is then skipped. A GattCallbackHolder
        // is created on first use and its f is returned.
        val bluetoothGatt = synchronized(manager) {
            manager.a()
            val pool = manager.d
            if (pool != null) {
                val connection = pool.d.b(device)
                if (connection != null) {
                    if (connection.c == null) {
                        connection.c = GattCallbackHolder(connection.a_5, connection)
                    }
                    connection.c?.f
                } else {
                    null
                }
            } else {
                null
            }
        }
        // 按UUID片段匹配各特征值
        bluetoothGatt?.services?.forEach {
            it.characteristics.forEach { characteristic ->
                val uuidString = characteristic.uuid.toString()
                // The first matching branch wins, and a later characteristic with the same
                // fragment overwrites an earlier one. For example,
                // "00002a00-0000-1000-8000-00805f9b34fb" contains only "00002a00" and goes to
                // deviceNameCharacteristic.
                when {
                    uuidString.contains("00003a00") -> {
                        notifyCharacteristic = characteristic
                    }
                    uuidString.contains("00005a00") -> {
                        wifiScanCharacteristic = characteristic
                    }
                    uuidString.contains("00004a00") -> {
                        wifiListCharacteristic = characteristic
                    }
                    uuidString.contains("00002a00") -> {
                        deviceNameCharacteristic = characteristic
                    }
                    uuidString.contains("00002a24") -> {
                        deviceTypeCharacteristic = characteristic
                    }
                    uuidString.contains("00002a23") -> {
                        deviceIdCharacteristic = characteristic
                    }
                    uuidString.contains("00002a25") -> {
                        serialNumberCharacteristic = characteristic
                    }
                    uuidString.contains("00005a01") -> {
                        wifiStatusCharacteristic = characteristic
                    }
                    uuidString.contains("00009a00") -> {
                        secondaryCharacteristic = characteristic
                    }
                }
            }
        }

        // 设置MTU
        val mtuManager = BleManager.instance
        val mtuDevice = bleDevice
        val options = mtuManager.b
        // Falls back to 23 when there are no options. Values outside 23..512 are only logged: 600
        // logs a warning and is still requested.
        val mtu = options?.k ?: 23
        mtuManager.a()
        if (mtu > 512) {
            BleLog.w("requiredMtu should lower than 512 !")
        }
        if (mtu < 23) {
            BleLog.w("requiredMtu should higher than 23 !")
        }
        val mtuPool = mtuManager.d
        // With no pool nothing is requested and the callback never runs.
        if (mtuPool != null) {
            val mtuCallback = MtuCallbackHolder(1)
            mtuCallback.f = ViewTypeMapper(11)
            mtuCallback.e = BleDeviceCallbackHandler(this, 10)
            val connection = mtuPool.d.b(mtuDevice)
            if (connection != null) {
                // The MtuRequester is created on first use under the connection's lock, then x
                // sends the request with the callback built above.
                synchronized(connection) {
                    if (connection.d == null) {
                        connection.d = MtuRequester(connection.a_5, connection.b)
                    }
                    connection.d?.x(mtu, mtuCallback)
                }
            } else {
                // With no connection for the device, the callback's h receives an exception that
                // starts with the device address, and the exception is logged first.
                val exception = BleException(
                    "%s%s".format(
                        mtuDevice.deviceAddress,
                        " -> \u8bbe\u7f6emtu\u5931\u8d25\uff0c\u8bbe\u5907\u672a\u8fde\u63a5"
                    )
                )
                BleLog.error(exception.message)
                mtuCallback.h(mtuDevice, exception)
            }
        }

        // 注册设备回调
        val callbackManager = BleManager.instance
        val callbackDevice = bleDevice
        callbackManager.a()
        val callbackPool = callbackManager.d
        if (callbackPool != null) {
            // The callback is stored in the connection's g slot, which onDestroyView sets back to
            // null. If there is no connection, nothing is registered.
            val deviceCallback = DisconnectedCallbackHolder(1)
            deviceCallback.e = BleWifiCallback(this, 0)
            val connection = callbackPool.d.b(callbackDevice)
            if (connection != null) {
                synchronized(connection) {
                    connection.g = deviceCallback
                }
            }
        }
    }

    override fun initView() {
        val content = binding!!.icon as ConstraintLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.titleBar as TitleBarBinding).rightText as TextView).setText(R.string.btn_set_wifi)
        ((binding!!.titleBar as TitleBarBinding).backButton as ImageView).setOnClickAction(DeviceConfigHandler(this, 6))

        ((binding!!.titleBar as TitleBarBinding).helpLayout as RelativeLayout).visibility = View.VISIBLE
        ((binding!!.titleBar as TitleBarBinding).helpIcon as ImageView).setImageResource(R.drawable.ic_menu_help)
        ((binding!!.titleBar as TitleBarBinding).helpLayout as RelativeLayout).setOnClickAction(DeviceConfigHandler(this, 7))

        // A positive value enables the step button and relabels it as done.
        operation = requireArguments().getInt("opr")
        if (operation > 0) {
            (binding!!.stepText as AppCompatButton).setEnabled(true)
            (binding!!.stepText as AppCompatButton).setText(R.string.btn_done)
        }

        (binding!!.titleText as TextView).setOnClickAction(DeviceConfigHandler(this, 8))
        // The handler codes passed to DeviceConfigHandler tell the click targets apart. Their
        // meaning lives in that handler.
        binding!!.progressText.setOnClickAction(DeviceConfigHandler(this, 9))
        (binding!!.stepText as AppCompatButton).setOnClickAction(DeviceConfigHandler(this, 10))

        (binding!!.tipText as RecyclerView).let {
            // Both lists get the same setup: a linear layout manager and a 16 divider using
            // bg_divider. They differ only in the handler code passed to setup, 8 or 9.
            it.linear()
            val decoration = DefaultDecoration(it.context)
            decoration.setDivider(16)
            decoration.setDrawable(R.drawable.bg_divider)
            it.addItemDecoration(decoration)
            it.setup(BleDeviceCallbackHandler(this, 8))
        }
        (binding!!.layout as RecyclerView).let {
            it.linear()
            val decoration = DefaultDecoration(it.context)
            decoration.setDivider(16)
            decoration.setDrawable(R.drawable.bg_divider)
            it.addItemDecoration(decoration)
            it.setup(BleDeviceCallbackHandler(this, 9))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ble_set_wifi, container, false)
        // id always holds the view being looked up, so a failed lookup reports that view's name in
        // the exception below.
        var id = R.id.btn_connect
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_connect)
        if (button != null) {
            val layout = view as ConstraintLayout
            id = R.id.include_titlebar
            val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.include_titlebar)
            if (titleBarView != null) {
                val titleBar = TitleBarBinding.bind(titleBarView)
                id = R.id.rl_available
                val rlAvailable = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_available)
                if (rlAvailable != null) {
                    id = R.id.rl_available_title
                    // rl_available_title, rl_tip and rl_title must exist, but they are not kept in
                    // the binding.
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_available_title) != null) {
                        id = R.id.rl_connected
                        val rlConnected = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_connected)
                        if (rlConnected != null) {
                            id = R.id.rl_tip
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_tip) != null) {
                                id = R.id.rl_title
                                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_title) != null) {
                                    id = R.id.rv_available
                                    val rvAvailable = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_available)
                                    if (rvAvailable != null) {
                                        id = R.id.rv_connected
                                        val rvConnected = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_connected)
                                        if (rvConnected != null) {
                                            id = R.id.tv_refresh_available
                                            val tvRefreshAvailable =
                                                ViewBindings.findChildViewById<TextView>(view, R.id.tv_refresh_available)
                                            if (tvRefreshAvailable != null) {
                                                id = R.id.tv_refresh_connected
                                                val tvRefreshConnected =
                                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_refresh_connected)
                                                if (tvRefreshConnected != null) {
                                                    binding = FragmentFwUpdateBinding(
                                                        layout, button, layout, titleBar, rlAvailable, rlConnected,
                                                        rvAvailable, rvConnected, tvRefreshAvailable, tvRefreshConnected
                                                    )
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
        }
        // Reached only when a required view is missing. It names the first view that was not
        // found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Steps run in order: stop the job, clear the callback slot, then call a() on the
        // connection under the manager's lock. The binding is dropped last.
        collectJob?.cancel()

        val manager = BleManager.instance
        val device = bleDevice
        manager.a()
        val pool = manager.d
        if (pool != null) {
            val connection = pool.d.b(device)
            if (connection != null) {
                connection.g = null
            }
        }

        val releaseManager = BleManager.instance
        val releaseDevice = bleDevice
        synchronized(releaseManager) {
            releaseManager.a()
            val releasePool = releaseManager.d
            if (releasePool != null) {
                val connection = releasePool.d.b(releaseDevice)
                connection?.a()
            }
        }
        binding = null
    }

    /**
     * Does nothing without a scan characteristic. Otherwise it writes the bytes of "0" and passes
     * skipCache to WifiDataHandler, which gets the result.
     */
    fun scanWifi(skipCache: Boolean = false) {
        if (wifiScanCharacteristic == null) {
            return
        }
        val msg = getString(R.string.ble_wifi_search)
        showLoadingDialog(msg, false)
        BleManager.instance.writeCharacteristic(bleDevice,
            wifiScanCharacteristic!!.service.uuid.toString(),
            wifiScanCharacteristic!!.uuid.toString(),
            "0".toByteArray(),
            WifiDataHandler(this, skipCache, 1))
    }

    /**
     * Part of a chain: name, then id, then type, then serial number. If a value is already in
     * deviceModel, the next step is called instead of reading. With name and id cached but type
     * empty, readDeviceName leads to exactly one read, of the type.
     */
    fun readDeviceId() {
        if (deviceIdCharacteristic == null) {
            return
        }
        if (deviceModel.deviceId.isNotEmpty()) {
            readDeviceType()
            return
        }
        BleManager.instance.readCharacteristic(bleDevice,
            deviceIdCharacteristic!!.service.uuid.toString(),
            deviceIdCharacteristic!!.uuid.toString(),
            DeviceConfigHandler(this, 1))
    }

    fun readDeviceType() {
        // A missing characteristic ends the chain at this step, even if later characteristics
        // exist.
        if (deviceTypeCharacteristic == null) {
            return
        }
        if (deviceModel.deviceType.isNotEmpty()) {
            readSerialNumber()
            return
        }
        BleManager.instance.readCharacteristic(bleDevice,
            deviceTypeCharacteristic!!.service.uuid.toString(),
            deviceTypeCharacteristic!!.uuid.toString(),
            DeviceConfigHandler(this, 2))
    }

    fun readSerialNumber() {
        // The last link. It returns when there is no characteristic or when the serial number is
        // already known.
        if (serialNumberCharacteristic == null || deviceModel.sn.isNotEmpty()) {
            return
        }
        BleManager.instance.readCharacteristic(bleDevice,
            serialNumberCharacteristic!!.service.uuid.toString(),
            serialNumberCharacteristic!!.uuid.toString(),
            DeviceConfigHandler(this, 5))
    }

    fun readDeviceName() {
        if (deviceNameCharacteristic == null) {
            return
        }
        if (deviceModel.deviceName.isNotEmpty()) {
            readDeviceId()
            return
        }
        BleManager.instance.readCharacteristic(bleDevice,
            deviceNameCharacteristic!!.service.uuid.toString(),
            deviceNameCharacteristic!!.uuid.toString(),
            DeviceConfigHandler(this, 3))
    }

    fun enableNotify(useSecondary: Boolean) {
        if (notifyCharacteristic == null) {
            return
        }
        var eUUID = notifyCharacteristic!!
        // The secondary characteristic is used only when requested and found; otherwise the
        // primary is written. The chosen one is also passed to AlbumRecognizeTask.
        if (useSecondary && secondaryCharacteristic != null) {
            eUUID = secondaryCharacteristic!!
        }
        BleManager.instance.writeCharacteristic(bleDevice,
            eUUID.service.uuid.toString(),
            eUUID.uuid.toString(),
            "0".toByteArray(),
            AlbumRecognizeTask(this, 28, eUUID))
    }

    fun showConfirmDialog(data: BleWifiModel, noWifi: Boolean) {
        // The dialog gets the network model and the noWifi flag. The dismiss listener is attached
        // on the returned dialog.
        CustomDialog.show(DialogBinder2(this, data, noWifi))
            .setDialogLifecycleCallback(DialogDismissListener(this, 16))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    fun sendWifiConfig(data: BleWifiModel, noWifi: Boolean) {
        if (wifiListCharacteristic == null) {
            return
        }
        val ssids = (binding!!.tipText as RecyclerView).models
        // Iterates over a copy of the list's models and clears the connected flag, with a refresh,
        // on every BleWifiModel that has it set.
        ssids?.toMutableList()?.forEach {
            if (it is BleWifiModel && it.connected) {
                it.connected = false
                it.notifyChange()
            }
        }

        (binding!!.stepText as AppCompatButton).isEnabled = false

        val msg = getString(R.string.ble_wifi_set_ing)
        showLoadingDialog(msg, false)

        // Only these four keys are sent. An ssid of "Home" gives bytes starting with
        // {"ssid":"Home", and toByteArray encodes them as UTF-8.
        val map = buildJsonObject {
            put("ssid", data.ssid)
            put("encryption", data.encryption)
            put("key", data.key)
            put("band", data.band)
        }
        val value = Json { encodeDefaults = true }.encodeToString(JsonObject.serializer(), map).toByteArray()
        data.status = 1 // 设置状态

        // Refreshes the entry so that the status just set shows before the write starts.
        data.notifyChange()

        // The send runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.IO, block = BlePacketSender(value, this, data, noWifi))
    }
}
