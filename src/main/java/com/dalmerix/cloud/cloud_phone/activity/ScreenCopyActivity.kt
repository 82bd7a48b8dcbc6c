/*
 * Shows the cloud phone's screen mirror and wires it to the connection state. onCreate inflates
 * the layout, binds six required child views, sets touch and click listeners, and registers
 * fragment-result listeners and LiveData observers tied to this activity. It then adds
 * websocketHandle to the shared WebSocketClient.listeners list and sends a JSON permission message
 * over the socket. The loading and error dialogs live in fields and are torn down on pause.
 * onResume restarts the connection unless keepConnection is set, and onDestroy launches a step in
 * the setting's viewModelScope and removes the handler from the shared list.
 */
package com.dalmerix.cloud.cloud_phone.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions as i1_2
import androidx.lifecycle.viewModelScope
import app.media.output.AnimationOwner
import app.account.CallbackObserver
import app.telribex.ConnectStep
import app.telribex.PlaybackViewModel
import app.telribex.screencopy.ScreenCopyBaseActivity
import app.telribex.screencopy.ScreenCopyClickListener
import app.telribex.screencopy.ScreenCopyHandler
import app.telribex.screencopy.ScreenCopyResultListener
import app.virtualcamera.CameraSession
import app.dialog.listener.TelriBexLoadingDialog
import app.dialog.listener.ScreenCopyDialog
import app.files2.TaskSuspendLambda
import app.login.ActionRunner
import app.permission2.LifecycleDestroyObserver
import app.permission2.PermissionResultCallback
import app.player.PlayerTouchListener
import app.websocket.WebSocketClient
import app.binding.FragmentBinding
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.widget.TelriBexFloatingButton
import com.dalmerix.libs.screen_copy_client.widget.ScreenCopyGLSurfaceView
import app.command.CommandHandler
import org.json.JSONObject
import ui.ErrorTextCallback as GlobalLayoutDispatcher
import app.security.ViewFinder
import java.util.UUID
import kotlinx.coroutines.launch
import app.security.ViewFinder as ViewLookup

class ScreenCopyActivity : ScreenCopyBaseActivity() {

    /**
     * Assigned in onCreate once all six child views are found. onConfigurationChanged reads
     * floatingButton from it, so it relies on onCreate having completed.
     */
    lateinit var binding: FragmentBinding

    /**
     * Must be assigned before onCreate reaches the listener registration, or reading this lateinit
     * property throws UninitializedPropertyAccessException. It is added to the shared listener
     * list at most once per onCreate and removed in onDestroy.
     */
    lateinit var websocketHandle: CommandHandler

    /** The camera session the cloud phone's camera requests switch (made in the base onCreate). */
    lateinit var mCameraRTPManager: CameraSession
    /**
     * Cleared to false on every onResume.
     */
    var wasPaused = false
    /**
     * When true, onResume returns before startConnection, so the current connection is kept
     * instead of being restarted.
     */
    var keepConnection = false

    var pendingCallback: CameraSession? = null
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next
     * showLoading builds a new dialog with new arguments.
     */
    var loadingFragment: TelriBexLoadingDialog? = null
    /**
     * Dismissed if added and then cleared in dismissDialogsOnPause.
     */
    var errorDialog: ScreenCopyDialog? = null

    // Holds the two location permission launchers and the permissions they request
    val locationPermissionHelper: FragmentBinding = FragmentBinding().also { helper ->
        helper.host = this
        // Registered during property initialization, before the activity is created, which the
        // Activity Result API requires of launchers.
        helper.permissionLauncher = registerForActivityResult(i1_2(), PermissionResultCallback(helper, 0))
        helper.actionIcon = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        helper.secondLauncher = registerForActivityResult(i1_2(), PermissionResultCallback(helper, 1))
        lifecycle.addObserver(LifecycleDestroyObserver(2, helper))
    }

    /** The permission launchers the cloud phone's camera and location requests use. */
    val permissionLaunchers: FragmentBinding get() = locationPermissionHelper

    /**
     * The caller always receives RESULT_CANCELED whatever errCode is. For example,
     * finishWithError(3) yields extras error=3 and the setting's current appId.
     */
    fun finishWithError(errCode: Int) {
        val intent = Intent().apply {
            putExtra("error", errCode)
            putExtra("appId", getTelriBexSetting().appId ?: "")
        }
        // Can be called from any thread because setResult and finish are posted to the UI thread. A
        // null appId is reported as an empty string.
        runOnUiThread { setResult(RESULT_CANCELED, intent); finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with a null parent and attachToRoot false, so the returned root is the
        // ConstraintLayout itself and can be cast for the binding.
        val rootView = layoutInflater.inflate(R.layout.activity_screen_copy, null, false)

        // Looks up a required child view and fails with its resource name when it is missing
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireChild(id: Int): T =
            ViewLookup.findChildViewById(id, rootView) as T?
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // Each requireChild throws a NullPointerException naming the missing resource, so a layout
        // lacking any of these ids fails here, before any listener is attached.
        binding = FragmentBinding(
            rootView as ConstraintLayout,
            requireChild<ConstraintLayout>(R.id.cl_cloud_phone_action),
            requireChild<TelriBexFloatingButton>(R.id.fb),
            requireChild<AppCompatImageView>(R.id.iv_cloud_phone_action),
            requireChild<AppCompatImageView>(R.id.iv_cloud_phone_action_back),
            requireChild<ScreenCopyGLSurfaceView>(R.id.surfaceView_cloud_phone),
            requireChild<AppCompatTextView>(R.id.tv_cloud_phone_action)
        )
        setContentView(rootView)
        // When screenCopyService is null, both assignments are skipped.
        screenCopyService?.onDisconnect = ActionRunner(17, this)
        screenCopyService?.videoStream = AnimationOwner(19, this)

        (binding.surfaceView as ScreenCopyGLSurfaceView).setOnTouchListener(PlayerTouchListener(3, this))
        (binding.actionIcon as AppCompatImageView).setOnClickListener(ScreenCopyClickListener(this, 0))

        (binding.floatingButton as TelriBexFloatingButton).apply {
            setOnClickListener(ScreenCopyClickListener(this@ScreenCopyActivity, 1))
        }

        // Tied to this activity as lifecycle owner, so FragmentManager removes these listeners
        // when it is destroyed.
        supportFragmentManager.setFragmentResultListener("CLOUD PHONE LOADING", this, ScreenCopyResultListener(this, 0))
        supportFragmentManager.setFragmentResultListener("error", this, ScreenCopyResultListener(this, 1))

        val connectListeners = WebSocketClient.listeners
        // The contains check keeps the shared list from holding the same handler twice.
        if (!connectListeners.contains(websocketHandle)) {
            connectListeners.add(websocketHandle)
        }


        // All observers use this activity as owner, so they only receive updates while it is
        // started and are removed on destroy.
        getTelriBexSetting()
            .connectStatus
            .observe(this, CallbackObserver(5, ScreenCopyHandler(this, 3)))

        getTelriBexSetting().phoneStatus.observe(this, CallbackObserver(5, ScreenCopyHandler(this, 4)))
        deviceLazy.value.apply {
            rebootState.observe(this@ScreenCopyActivity, CallbackObserver(5, ScreenCopyHandler(this@ScreenCopyActivity, 5)))
            stopState.observe(this@ScreenCopyActivity, CallbackObserver(5, ScreenCopyHandler(this@ScreenCopyActivity, 6)))
        }

        (sessionLazy.value as PlaybackViewModel).connectState.observe(
            this,
            CallbackObserver(5, ScreenCopyHandler(this, 0))
        )

        // A missing appId is sent as an empty string.
        val deviceId = getTelriBexSetting().appId ?: ""
        val timestamp = System.currentTimeMillis()
        val streamId = java.util.UUID.randomUUID().toString()
        val permission =
            1
        // The outer envelope carries type, an epoch-millisecond timestamp and a fresh random UUID
        // streamId. Its data object has its own type and an inner data object with appId and
        // permissions.
        val sendMessage = JSONObject().apply {
            put("type", 2)
            put("timestamp", timestamp)
            put("streamId", streamId)
            put("data", JSONObject().apply {
                put("type", 2)
                put("data", JSONObject().apply {
                    put("appId", deviceId)
                    put("permissions", permission)
                })
            })
        }.toString()
        Log.d("WebSocketClient", "sendPermissionManager: $sendMessage")
        // If socket is null, the message is only logged and never sent.
        WebSocketClient.socket?.send(sendMessage)
    }

    /**
     * Reuses one dialog instance. If it is already added, only its texts change via updateTip;
     * otherwise showNow adds it synchronously, so isAdded is true on the next call. Arguments are
     * set only when the dialog is first created.
     */
    fun showLoading(@StringRes title: Int, @StringRes subTitle: Int) {
        if (loadingFragment == null) {
            loadingFragment = TelriBexLoadingDialog().apply {
                arguments = Bundle().apply {
                    putInt("title", title)
                    putInt("subTitle", subTitle)
                }
            }
        }
        if (loadingFragment?.isAdded == true) {
            loadingFragment?.updateTip(title, subTitle)
        } else {
            loadingFragment?.showNow(supportFragmentManager, "cloud phone loading")
        }
    }

    /**
     * Uses the state-loss variant so it can run after state is saved, and always drops the
     * reference even if the dialog was never added.
     */
    fun dismissLoading() {
        if (loadingFragment?.isAdded == true)
            loadingFragment?.dismissAllowingStateLoss()
        loadingFragment = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val view = binding.floatingButton as TelriBexFloatingButton
        // Work is deferred until a layout pass reflects the new configuration.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutDispatcher(4, this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        val setting = getTelriBexSetting()

        // Runs in the setting's viewModelScope rather than this activity's scope, so its lifetime
        // follows that view model.
        setting.viewModelScope.launch(
            block = ConnectStep(setting, null, 6)
        )

        WebSocketClient.listeners.remove(websocketHandle)
    }

    override fun onPause() {
        // super.onPause runs inside dismissDialogsOnPause, before the dialogs are dismissed and
        // the coroutine is launched.
        dismissDialogsOnPause()
        val setting = getTelriBexSetting()
        setting.viewModelScope.launch(
            block = TaskSuspendLambda(setting, null, 4)
        )
    }

    fun dismissDialogsOnPause() {
        super.onPause()
        if (errorDialog?.isAdded == true) {
            errorDialog?.dismissAllowingStateLoss()
        }
        errorDialog = null
        dismissLoading()
    }

    override fun onResume() {
        super.onResume()
        wasPaused = false
        if (keepConnection) return
        getTelriBexSetting().startConnection()
    }

    companion object {
        const val NO_ERROR_CODE = 0
    }
}
