/*
 * Shows the screen where the socket's Wi-Fi is changed. It inflates and checks its views by hand
 * into a binding, asks for location permission on resume, and fills in the phone's current network
 * name once both location permissions are granted. Tapping the network row opens the system Wi-Fi
 * settings when either location permission is held. The eye icon and the next button share one
 * click-listener class, told apart by kind. The binding lives from onCreateView to onDestroyView,
 * so every binding!! use must fall inside that window.
 */
package app.socket.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import app.binding.FragmentSocketChangeWifiBinding as BackupBinding
import app.data.TitleBarBinding
import app.device.ui.ShareViewModel
import app.files2.BaseFragment
import app.log.LogHelper
import app.ui.StatusBarUtils
import app.mime.setOnClickAction
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText

class WifiSetupFragment : BaseFragment() {
  val viewModel4 by activityViewModels<ShareViewModel>()
  /**
   * Set on the first request in onResume; it decides whether later resumes ask again.
   */
  var permissionRequested = false
  var binding: BackupBinding? = null

  /** What the Wi-Fi change job goes back through (the activity, as the title bar's back). */
  val backHandler get() = requireActivity()

  /**
   * Both permissions are requested together, and the result callback needs every one granted
   * before it reads the SSID.
   */
  private val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
  )

  /**
   * Registered as a field initializer because activity-result launchers must be registered before
   * the fragment is created. WifiManager reports a readable SSID wrapped in double quotes, so a
   * network reported as "MyNet" with its quotes shows as MyNet. binding is read with ?. so a
   * result that arrives while there is no view does nothing.
   */
  private val permissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
      val granted = result.all { it.value }
      // The phone's Wi-Fi, the network the socket is moved to, shows once the app may read it.
      if (granted) binding?.ssidText?.text = (requireContext().applicationContext
        .getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ssid.removeSurrounding("\"")

      if (!granted) {
        // A permission for which no rationale is to be shown after a denial counts as permanently
        // denied. Any one such permission selects the first toast.
        val permanentlyDenied = locationPermissions.any { permission ->
          !shouldShowRequestPermissionRationale(permission)
        }

        if (permanentlyDenied) {
          LogHelper.showToastRes(R.string.wifi_permission_dialog_title)
        }  else {
            LogHelper.showToastRes(R.string.wifi_permission_dialog_message)
        }
      }
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(
      R.layout.fragment_socket_change_wifi,
      container, false
    )
    // 逐个查找必需的子 View，缺失时抛出异常
    var missingId = R.id.btn_next
    // missingId is moved forward before each lookup, so when a lookup returns null the exception
    // below names that view. For example, a layout without tv_ssid fails reporting tv_ssid.
    val button = view.findViewById<AppCompatButton>(R.id.btn_next)
    if (button != null) {
      // The cast assumes the root is a ConstraintLayout; the same root is passed twice into the
      // binding.
      val layout = view as ConstraintLayout
      missingId = R.id.et
      val editText = view.findViewById<ClearableEditText>(R.id.et)
      if (editText != null) {
        missingId = R.id.fl_wifi
        val wifiLayout = view.findViewById<FrameLayout>(R.id.fl_wifi)
        if (wifiLayout != null) {
          missingId = R.id.include_title_bar
          val titleView = view.findViewById<View>(R.id.include_title_bar)
          if (titleView != null) {
            val titleBar = TitleBarBinding.bind(titleView)
            missingId = R.id.iv_eye
            val eyeIcon = view.findViewById<AppCompatImageView>(R.id.iv_eye)
            if (eyeIcon != null) {
              missingId = R.id.ll
              // ll and ll_pwd are only checked for presence and are not kept in the binding.
              if (view.findViewById<LinearLayoutCompat>(R.id.ll) != null) {
                missingId = R.id.ll_pwd
                if (view.findViewById<RelativeLayout>(R.id.ll_pwd) != null) {
                  missingId = R.id.tv_ssid
                  val ssidText = view.findViewById<AppCompatTextView>(R.id.tv_ssid)
                  if (ssidText != null) {
                    binding = BackupBinding(
                        layout,
                        button,
                        layout,
                        editText,
                        wifiLayout,
                        titleBar,
                        eyeIcon,
                        ssidText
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
    // Reached only when a lookup failed; getResourceName turns the id into its full resource name
    // for the message.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.run {
        // The title bar's back button goes through the activity's back handling.
        titleBar.backButton.setOnClickAction {
            requireActivity().onBackPressed()
        }

        // Either location permission is enough to open settings here, while the SSID display needs
        // both. With neither granted, only a toast shows.
        wifiLayout.setOnClickListener {
            // 检查定位权限是否已开
            val isFineLocationGranted = ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            val isCoarseLocationGranted = ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            if (isFineLocationGranted || isCoarseLocationGranted) {
                openWifiSettings(requireContext())
            } else {
                LogHelper.showToastRes(R.string.wifi_permission_dialog_message)
            }

        }
        editText.addTextChangedListener {

        }
        // Both clicks go to one listener class, with kind 1 for the eye icon and kind 2 for the
        // next button.
        eyeIcon.setOnClickListener(WifiPasswordClickListener(this@WifiSetupFragment, 1))
        button.setOnClickListener(WifiPasswordClickListener(this@WifiSetupFragment, 2))
    }
  }

  override fun initView() {
    StatusBarUtils.fitStatusBar(binding!!.content)
    binding!!.titleBar.run {
      titleText.setText(R.string.lot_socket_title_wifi)
    }
  }

  override fun initData() {

  }

  override fun onResume() {
    super.onResume()

    // Requested once while missing; once both are granted, every resume (including the return from
    // settings) requests again, the result is all true and no toast shows.
    if (!permissionRequested || locationPermissions.all {
        ActivityCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
      }) {
      // The flag is set before the launch. A resume after the first request was answered does not
      // ask again unless every permission is already granted.
      permissionRequested = true
      permissionLauncher.launch(locationPermissions)
    }
  }

  companion object {
    /**
     * Opens the Wi-Fi settings page, or the general settings page if starting it throws.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    fun openWifiSettings(context: Context) {
      try {
        val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      } catch (e: Exception) {
        e.printStackTrace()

        val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
    }
  }
}
